/*
 * Supplies a fixed menu of six entries, each an icon from iconArr with the title at the same index
 * in titleArr, laid out in adapter_information. Rows reuse convertView through a ViewHolder kept
 * in its tag.
 */
package com.ny33333.longjiang.shijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ny33333.longjiang.shijian.R;

public class InformatiomAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    // 放置图片的数组
    private int iconArr[] = { R.drawable.xinxick1, R.drawable.xinxick2,
            R.drawable.xinxick3, R.drawable.xinxick4, R.drawable.xinxick5,
            R.drawable.xinxick6 };

    // 与图片相对的文字块内容
    private String titleArr[] = { "意见反馈", "组织架构", "法律法规", "著名商标", "驰名商标", "守重企业" };

    public InformatiomAdapter(Context context) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from titleArr alone, so iconArr needs at least as many entries. A title
        // added without an icon throws ArrayIndexOutOfBoundsException in getView.
        return titleArr.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is offered; callers identify an entry by its position, which getItemId
        // also returns.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_information, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.adapter_text1);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.adapter_img);
            convertView.setTag(holder);
        } else {
            // A reused view already holds its ViewHolder, so the lookups are skipped and only the
            // title and icon are set again.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(titleArr[position]);
        holder.icon.setImageResource(iconArr[position]);

        return convertView;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView title;
    }

}
