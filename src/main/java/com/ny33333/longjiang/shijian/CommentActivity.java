/*
 * Lists the comments for one item of a module and lets the user post a new one. onCreate reads
 * item_id and module from the intent, attaches a NewsModel with this activity as observer, and
 * sets the Comment query before init loads the list. onClick checks for non-blank text and network
 * state, then sends an insert on a worker thread behind a progress dialog. On success it clears
 * the input, reloads the list through init, and closes the screen once the tip is confirmed. The
 * posted nickname is the device id from Common.getOpenUDID, not a name the user types.
 */
package com.ny33333.longjiang.shijian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.adapter.MySimpleAdapter;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.NewsModel;
import com.ny33333.longjiang.shijian.widget.ProDialog;

import java.util.Map;

/**
 * 评论
 */
public class CommentActivity extends MyListActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private String mModule;
    private String itemId;
    private EditText content;

    /**
     * These are only defaults: onCreate replaces both with intent extras, and getStringExtra gives
     * null for a missing extra, so a default does not survive a missing value.
     */
    public CommentActivity(){
        this.mModule="";
        this.itemId="0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader("评论");

        Intent intent=getIntent();
        itemId=intent.getStringExtra("item_id");
        mModule=intent.getStringExtra("module");
        mModel=new NewsModel(this,networkState);
        mModel.addObserver(this);

        mAdapter = new MySimpleAdapter(this,
                result , 	//数据源
                R.layout.adapter_comment_1, 	//ListItem的XML布局实现
                new String[] {"nickname","create_time", "content" },
                new int[] {R.id.txt_nickname,R.id.txt_time, R.id.txt_content}
        );
        // Uses the same module and item_id as the insert in onClick, so the reload after posting
        // lists the new comment.
        postData.add("m","Comment")
                .add("module",mModule)
                .add("item_id",itemId+"");
        init();

        content=(EditText)findViewById(R.id.content);
        Button btn_add_comment=(Button)findViewById(R.id.btn_add_comment);
        btn_add_comment.setOnClickListener(this);

        TextView txtReply = (TextView)findViewById(R.id.txtReply);
        txtReply.setText(getIntent().getStringExtra("reply"));
    }
    /**
     * Builds a new progress dialog on each call and keeps it in progressDialog, which the
     * UI-thread callback and handler later dismiss.
     */
    public void createDialog(){
        progressDialog = ProDialog.setProgressDialog(this);
        progressDialog.show();
    }
    @Override
    public void onPause() {
    	super.onPause();
    	Log.d("ljshijian", "activity Pause");
    }
    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
        // Whitespace-only input counts as empty: a tip dialog appears and nothing is sent.
        if (content.getText().toString().trim().length() == 0) {
            builder.setMessage(R.string.comment_is_null);
            builder.setPositiveButton(R.string.Confirm, null);
            builder.setTitle(R.string.tip);
            builder.create().show();
            return;
        }
        if (networkState) {
            // The insert call runs on a worker thread behind the progress dialog; its answer is
            // shown on the UI thread.
            createDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // select returns the response map, and its status and info are read later on
                    // the UI thread.
                    final Map<String, Object> data = mModel.select(
                            new PostData()
                                    .add("m", "Comment")
                                    .add("a", "insert")
                                    .add("module", mModule)
                                    .add("item_id", itemId + "")
                                    .add("nickname", Common.getOpenUDID(CommentActivity.this))
                                    .add("content", content.getText().toString())
                    );
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // Status 1 means the insert succeeded; any other status shows the
                            // server's info message instead.
                            if (mModel.getStatus(data) == 1) {
                                content.setText("");
                                builder.setMessage(R.string.comment_success);
                                // Confirming the success tip closes the screen.
                                builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                                   @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });

                                init();
                            } else {
                                builder.setMessage(mModel.getInfo(data));
                                builder.setPositiveButton(R.string.Confirm, null);
                            }
                            builder.setTitle(R.string.tip);
                            builder.create().show();
                        }
                    });
                }
            }).start();
            // Returning here skips the shared dialog code below, which only the offline branch
            // reaches; the online branch shows its own dialog from the UI thread.
            return;
        } else {
            builder.setMessage(R.string.network_error);
            builder.setPositiveButton(R.string.Confirm, null);
        }
        builder.setTitle(R.string.tip);
        builder.create().show();
    }
    @Override
    public int getContentView(){
        return R.layout.activity_comment;
    }
    /**
     * Reinitializes the adapter, then refreshes the list, and closes the progress dialog only
     * while it is still showing.
     */
    private Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((MySimpleAdapter)mAdapter).reinitialize();
            mAdapter.notifyDataSetChanged();
            if(progressDialog.isShowing()){
                progressDialog.dismiss() ;
            }
        }
    };
}
