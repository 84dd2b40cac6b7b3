/*
 * Grid adapter for the chat detail members. It shows one cell per member followed by computeMode()
 * extra cells: first an add cell and, when the mode is 2, a remove cell last. Cells are inflated
 * once and reused through MemberItemHolder. Avatar downloads restart a delayed redraw, and the
 * editing flag controls the check icons.
 */
package com.dordelix.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

public final class MemberGridAdapter extends BaseAdapter {
   /**
    * One callback is shared by every avatar request, so each completed download restarts the same
    * delayed refresh.
    */
   DownloadCallback avatarCallback = new AvatarLoadCallback(this);
   Context context;
   final ChatDetailActivity activity;
   /**
    * When true, member check icons show and the remove cell uses its active background.
    */
   boolean editing = false;
   private LayoutInflater inflater;

   public MemberGridAdapter(ChatDetailActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
      this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
   }

   @Override
   public final int getCount() {
      int mode = activity.computeMode();
      // The count is the members plus the mode; a null or empty list gives only the mode cells.
      // For example, 5 members with mode 2 give 7.
      return activity.members != null && activity.members.size() != 0 ? mode + activity.members.size() : mode;
   }

   @Override
   public final Object getItem(int position) {
      return position;
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      MemberItemHolder holder;
      if(convertView == null) {
         CommonUtils.clearState();
         convertView = inflater.inflate(R.layout.chat_detail_addimage, null);
         holder = new MemberItemHolder(this);
         holder.flashView = (ImageView) convertView.findViewById(R.id.flashview);
         holder.checkIcon = (ImageView) convertView.findViewById(R.id.imageView2);
         holder.nameView = (TextView) convertView.findViewById(R.id.textView1);
         convertView.setTag(holder);
      } else {
         CommonUtils.clearState();
         holder = (MemberItemHolder) convertView.getTag();
      }

      // Visibility is set on every bind because recycled cells keep their previous state.
      if(editing) {
         holder.checkIcon.setVisibility(View.VISIBLE);
      } else {
         holder.checkIcon.setVisibility(View.INVISIBLE);
      }

      int mode = activity.computeMode();
      // Trace with 5 members and mode 2: the count is 7, so position 5 is the add cell, 6 is the
      // remove cell, and 0 to 4 are members.
      if(position == getCount() - mode) {
         // The "add" cell
         holder.flashView.setImageBitmap(null);
         holder.flashView.setBackgroundResource(R.drawable.groupchat_detail_add_selector);
         holder.nameView.setText("");
         holder.checkIcon.setVisibility(View.INVISIBLE);
      } else if(position == getCount() - 1 && mode == 2) {
         // The "remove" cell
         holder.nameView.setText("");
         holder.flashView.setImageBitmap(null);
         holder.checkIcon.setVisibility(View.INVISIBLE);
         if(editing) {
            holder.flashView.setBackgroundResource(R.drawable.groupchat_detail_remove_selector);
         } else {
            holder.flashView.setBackgroundResource(R.drawable.groupchat_detail_remove_down);
         }
      } else {
         Contact contact = activity.members.get(position);
         holder.nameView.setText(contact.userName);
         // Members with userType 1 never show the check icon, even while editing.
         if(contact.userType == 1) {
            holder.checkIcon.setVisibility(View.INVISIBLE);
         }
         // Clears any action-cell background a recycled view may still carry before the avatar
         // loads.
         holder.flashView.setBackgroundDrawable(null);
         // The avatar key is the avatar value plus "_s", and each successful download schedules a
         // grid redraw through the shared callback.
         ImageFileCache.showImageAsync(holder.flashView, R.drawable.default_avatar_s,
               String.valueOf(contact.avatar) + "_s", avatarCallback);
      }

      return convertView;
   }
}
