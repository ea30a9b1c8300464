/*
 * Shows a list of strings, one per item_faq row, and reports the tapped row's position to a
 * listener.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavazo.R;

import java.util.List;

public class FAQItemAdapter extends RecyclerView.Adapter<FAQItemAdapter.MyViewHolder> {

    /**
     * Each string becomes one row's text, in list order. The list is the caller's own, stored by
     * reference.
     */
    public List<String> mUserList;

    /**
     * Set this before any row is tapped, because the handler calls it directly.
     */
    public OnRecyclerViewItemClickListener mOnItemClickListener;

    public Context mContext;

    public FAQItemAdapter(Context context, List<String> userList) {
        mContext = context;
        mUserList = userList;
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // 设置Item点击监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported position is the one captured at bind time.
                mOnItemClickListener.onItemClick(position);
            }
        });
        // The row text is the string at this position, shown as it is.
        holder.faqNoticeTv.setText(mUserList.get(position));
    }

    @NonNull
    @Override
    public FAQItemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_faq, parent, false);
        return new FAQItemAdapter.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView faqNoticeTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            faqNoticeTv = (TextView) itemView.findViewById(R.id.tv_faq_notice);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }
}
