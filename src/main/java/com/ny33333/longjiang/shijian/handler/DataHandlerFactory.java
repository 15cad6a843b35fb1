/*
 * Picks and wraps an IDataHandler: the constructor creates one and keeps it in the public
 * iDataHandler field, and getData and setAccessURL forward to it. Every creation method returns a
 * RemoteDataHandler; the remote flag only changes the log line.
 */
package com.ny33333.longjiang.shijian.handler;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class DataHandlerFactory {

	public IDataHandler iDataHandler;

	public DataHandlerFactory(Context ctx, boolean remote) {
		iDataHandler = createDataHandler(ctx, remote);
	}

	public IDataHandler createDataHandler(Context ctx, boolean remote) {
		if (remote) {
			Log.d("nimei", "远程数据");
			return new RemoteDataHandler(ctx);
		} else {
			Log.d("nimei", "本地数据");
			return new RemoteDataHandler(ctx);
		}
	}

	public Map<String, Object> getData(Map<String, String> mapParam) {
		return iDataHandler.getData(mapParam);
	}

	public IDataHandler createLocalDataHandler(Context context) {

		return new RemoteDataHandler(context);
	}

	public IDataHandler createRemoteDataHandler() {

		return new RemoteDataHandler();
	}

	public void setAccessURL(String remoteURL) {
		iDataHandler.setAccessURL(remoteURL);
	}
}
