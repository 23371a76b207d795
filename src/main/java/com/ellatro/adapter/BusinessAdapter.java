/*
 * Shows business cards as list rows with name, company and position text, and with an avatar that
 * AsyncImageView loads from the card's image path. A LoadMethod callback handed to the image view
 * decodes each file at reduced size.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.angel.devil.image.LoadMethod;
import com.angel.devil.view.AsyncImageView;
import com.ellatro.beans.BusinessFinals;
import com.welvitra.R;

import java.util.List;

public class BusinessAdapter extends BaseAdapter
{

    private Context mContext;
    private List<BusinessFinals> mListBusiness;

    public BusinessAdapter(Context context, List<BusinessFinals> list)
    {
        mContext = context;
        mListBusiness = list;
    }

    @Override
    public int getCount()
    {
        return mListBusiness.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mListBusiness.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated per call, so each AsyncImageView starts without a previous card's
        // image.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_business_card_item, null);
        TextView textCardName = (TextView) view.findViewById(R.id.text_buscard_item_name);
        TextView textCardCompany = (TextView) view.findViewById(R.id.text_buscard_item_company);
        TextView textCardPosition = (TextView) view.findViewById(R.id.text_buscard_item_position);
        AsyncImageView imgCardIcon = (AsyncImageView) view.findViewById(R.id.img_buscard_item_head);
        textCardName.setText(mListBusiness.get(position).getRealname());
        textCardCompany.setText(mListBusiness.get(position).getCompany());
        textCardPosition.setText(mListBusiness.get(position).getPosition());
        String picPath = mListBusiness.get(position).getImage();
        // Callback that turns a local file path into a bitmap; BitmapFactory.decodeFile returns
        // null when the file cannot be decoded.
        LoadMethod lMethod = new LoadMethod()
        {
            @Override
            public Bitmap load(String localUrlPath)
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // BitmapFactory rounds inSampleSize down to a power of two, so 10 acts as 8: an
                // 800x800 photo decodes to 100x100, about 1/64 of the pixels.
                opts.inSampleSize = 10;
                Bitmap bm = BitmapFactory.decodeFile(localUrlPath, opts);
                return bm;
            }
        };

        imgCardIcon.setPath(picPath, lMethod, null);

        return view;
    }

}
