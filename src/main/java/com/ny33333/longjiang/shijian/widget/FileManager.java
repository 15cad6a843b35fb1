/*
 * Builds the app's file directory under CommonUtil's root path; the two branches differ only by a
 * trailing slash, added when an SD card is present.
 */
package com.ny33333.longjiang.shijian.widget;

public class FileManager {

    /**
     * 保存文件的路径
     * 
     * @return
     */
    public static String getSaveFilePath() {
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "shijian"
                    + "/files/";

        } else {
            return CommonUtil.getRootFilePath() + "shijian"
                    + "/files";
        }
    }
}
