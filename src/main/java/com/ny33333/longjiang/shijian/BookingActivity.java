/*
 * Online booking screen built on WebActivity. It sets the page address before the parent's
 * onCreate runs and supplies its own layout through getContentView. It also wires the back,
 * forward and reload buttons to the inherited webView's history.
 */
package com.ny33333.longjiang.shijian;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ny33333.longjiang.shijian.common.Common;

/**
 * 网上预约
 */
public class BookingActivity extends WebActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The address carries this device's id from Common.getOpenUDID. It is assigned before
        // super.onCreate so the parent's onCreate sees this value.
        url = Common.getHostName()+"/Booking/index/ukey/"+"YOUR_UKEY" +"/device_id/"+Common.getOpenUDID(this);
        super.onCreate(savedInstanceState);
        setHeader("网上预约");

        ImageButton btnBack  = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        ImageButton btnReload  = (ImageButton)findViewById(R.id.btnReload);
        btnReload.setOnClickListener(this);

        ImageButton btnForward  = (ImageButton)findViewById(R.id.btnForward);
        btnForward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch ( v.getId() ){
            case R.id.btnBack:
                webView.goBack();
                break;
            case R.id.btnForward:
                webView.goForward();
                break;
            case R.id.btnReload:
                webView.reload();
                break;
        }
    }

    @Override
    public int getContentView(){
        return R.layout.activity_booking;
    }
}
