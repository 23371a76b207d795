/*
 * Feeds a group chat member grid whose tiles are either member avatars or the add-person and
 * minus-person control tiles, as marked on each Chat item. Tiles are recycled through a
 * ViewHolder. The public type field chooses the mode: 0 shows plain avatars, and any other value
 * shows a minus badge on every member except the signed-in user.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellatro.activity.BaseActivity;
import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.List;

public class ChatGridViewAdapter extends BaseAdapter
{

    private Context mContext;
    private List<Chat> list;
    /**
     * 0 hides all minus badges, and any other value shows them on other members; it is read inside
     * getView, so a change affects only tiles drawn afterwards.
     */
    public int type;

    public ChatGridViewAdapter(Context context, List<Chat> list)
    {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // A null or empty list counts as zero tiles.
        return (list != null && list.size() > 0) ? list.size() : 0;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A recycled tile keeps the previous tile's background, image and badge state, which is
        // why every branch below sets all three.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.groupchat_member_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.userHeadImage = (WebImageView) convertView.findViewById(R.id.iv_groupchat_member);
            viewHolder.minusImage = (ImageView) convertView.findViewById(R.id.iv_del_member);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 1 shows the minus-person drawable and 2 the add-person drawable; both clear any avatar
        // left on a recycled tile and hide the badge.
        if (list.get(position).getAddOrMinusImage() == 1)
        {
            viewHolder.userHeadImage.setBackgroundResource(R.drawable.group_minus_person_up);
            viewHolder.userHeadImage.setImageDrawable(null);
            viewHolder.minusImage.setVisibility(View.GONE);
        }
        else if (list.get(position).getAddOrMinusImage() == 2)
        {
            viewHolder.userHeadImage.setBackgroundResource(R.drawable.group_add_person_up);
            viewHolder.userHeadImage.setImageDrawable(null);
            viewHolder.minusImage.setVisibility(View.GONE);
        }
        else
        {
            // Clears a control tile's background left on a recycled view before the avatar is
            // loaded.
            viewHolder.userHeadImage.setBackgroundResource(0);
            if (type == 0)
            {
                // The avatar URL is the shared base prefix plus the member's head image path, with
                // the default user icon resource passed alongside.
                String imgURL = BaseActivity.BASE_IMG_URL + list.get(position).getHeadimage();
                viewHolder.userHeadImage.setImageWithURL(mContext, imgURL, R.drawable.ehui_default_user_icon);
                viewHolder.minusImage.setVisibility(View.GONE);
            }
            else
                {
                String imgURL = BaseActivity.BASE_IMG_URL + list.get(position).getHeadimage();
                viewHolder.userHeadImage.setImageWithURL(mContext, imgURL, R.drawable.ehui_default_user_icon);
                // Appending "" turns the member id into a string, so id 42 becomes "42" and is
                // compared with the signed-in id; the user never gets a minus badge on their own
                // tile.
                if((list.get(position).getUserid()+"").equals(CurrentUserBean.getInstance().getUserID())){
                    viewHolder.minusImage.setVisibility(View.GONE);
                }else {
                    viewHolder.minusImage.setVisibility(View.VISIBLE);
                }
            }

        }
        return convertView;
    }


    /**
     * Stores the tile's two child views on its tag, so findViewById runs only when a tile is first
     * inflated.
     */
    class ViewHolder
    {
        public WebImageView userHeadImage;
        public ImageView minusImage;
    }

}
