/*
 * Shows messages in a RecyclerView, each row with its date, content and a delete icon that reports
 * the row position to a registered MessageDeleteListener. Separator lines depend on position: only
 * the first row shows the top line, only the last shows the bottom line, and every other row shows
 * the inner divider.
 */
package com.privavex.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.entity.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MessageDeleteListener deleteListener;
    /**
     * Formats dates only, with no time part, in the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat;
    private List<Message> messages;

    public MessageAdapter(List<Message> messages) {
        this.messages = messages;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Appends to the same list the constructor received, so the caller's list grows too, then
     * redraws every row.
     */
    public void addMessages(List<Message> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        // Captured at bind time; the delete callback gets the position as it was when this row was
        // last bound.
        final int pos = position;
        final Message message = this.messages.get(position);
        // With three messages: row 0 shows the top and inner lines, row 1 only the inner line, and
        // row 2 only the bottom line; a single message shows the top and bottom lines.
        if (position == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }
        if (position == getItemCount() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.privavexLine.setVisibility(View.GONE);
        } else {
            holder.privavexLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }

        // The message time is in seconds; appending "000" turns it into milliseconds
        holder.timeText.setText(this.dateFormat.format(new Date(Long.parseLong(message.getTime() + "000"))));
        holder.contentText.setText(message.getContent());

        // A new listener is set on every bind so a recycled row reports its current position;
        // nothing happens while no listener is registered.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDelete(pos);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflateItemView(viewGroup, R.layout.item_listview_message);
        return new MessageViewHolder(view);
    }

    public void setOnDeleteListener(MessageAdapter.MessageDeleteListener messageDeleteListener) {
        this.deleteListener = messageDeleteListener;
    }

    private View inflateItemView(ViewGroup viewGroup, int resId) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(resId, viewGroup, false);
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        TextView timeText;
        TextView contentText;
        View topLine;
        View bottomLine;
        View privavexLine;

        public MessageViewHolder(View view) {
            super(view);
            deleteButton = (ImageView) view.findViewById(R.id.img_deletemsg);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            contentText = (TextView) view.findViewById(R.id.tv_context);
            topLine = view.findViewById(R.id.vTopLine);
            bottomLine = view.findViewById(R.id.vButtomLine);
            privavexLine = view.findViewById(R.id.vPrivavexLine);
        }
    }

    public interface MessageDeleteListener {
        void onDelete(int pos);
    }
}
