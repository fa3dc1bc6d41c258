/*
 * Binds a list of ItemBrandGet records to list rows, inflating one layout per row and caching its
 * child views in a ViewHolder stored as the row's tag. For each row, getView fills the image,
 * title, price and struck-through original price, and wires the killnow view to open
 * GoodsDetailActivity. It also turns sales over stock into a percent label and a ten-segment bar
 * that setProcess draws. div and multiply do that arithmetic on decimal strings so the two-place
 * rounding is exact. Binding the last position posts a FavorEvent on the default EventBus.
 */
package com.solvenor.m.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenor.m.App;
import com.solvenor.m.GoodsDetailActivity;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.event.FavorEvent;

import java.math.BigDecimal;
import java.util.List;

import org.simple.eventbus.EventBus;

public class TodayKillAdapter extends BaseAdapter{
	/**
	 * The activity both creates the inflater and starts GoodsDetailActivity from the click
	 * listener, where an Activity context lets startActivity run without a new-task flag.
	 */
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied: getCount and getView read it on every call, so the size
	 * getCount reports must match what getView indexes.
	 */
	private List<ItemBrandGet> list;
	public TodayKillAdapter(Activity activity,List<ItemBrandGet> list) {
		this.context=activity;
		inflater=LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are positions, so an item's id changes when items are inserted or removed ahead of
		// it.
		return pos;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@SuppressWarnings("deprecation")
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Runs on every bind of the last row, not only the first time it appears, so scrolling
		// away and back to the end posts the event again under the tag "my_tag".
		if(pos == getCount() -1) {
            EventBus.getDefault().post(new FavorEvent(),"my_tag");
        }
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so the layout is inflated without a
		// parent and each child is looked up once. Otherwise the holder comes from the tag, and
		// every field set below must be set on every bind or it keeps the previous item's value.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jinrimiaosha_item_1, null);	
			viewHolder.goodimg=(ImageView)convertView.findViewById(R.id.goodimg);
			viewHolder.name=(TextView)convertView.findViewById(R.id.name);
			viewHolder.money=(TextView)convertView.findViewById(R.id.money);
			viewHolder.badmoney=(TextView)convertView.findViewById(R.id.badmoney);
			viewHolder.killnow=(TextView)convertView.findViewById(R.id.killnow);
			viewHolder.tbortm=(ImageView)convertView.findViewById(R.id.tbortm);
			viewHolder.txtlayout=(LinearLayout)convertView.findViewById(R.id.txtlayout);
			viewHolder.viewgrop=(RelativeLayout)convertView.findViewById(R.id.viewgrop);
			viewHolder.yqp0=(ImageView)convertView.findViewById(R.id.yqp0);
			viewHolder.yqp1=(ImageView)convertView.findViewById(R.id.yqp1);
			viewHolder.yqp2=(ImageView)convertView.findViewById(R.id.yqp2);
			viewHolder.yqp3=(ImageView)convertView.findViewById(R.id.yqp3);
			viewHolder.yqp4=(ImageView)convertView.findViewById(R.id.yqp4);
			viewHolder.yqp5=(ImageView)convertView.findViewById(R.id.yqp5);
			viewHolder.yqp6=(ImageView)convertView.findViewById(R.id.yqp6);
			viewHolder.yqp7=(ImageView)convertView.findViewById(R.id.yqp7);
			viewHolder.yqp8=(ImageView)convertView.findViewById(R.id.yqp8);
			viewHolder.yqp9=(ImageView)convertView.findViewById(R.id.yqp9);
			viewHolder.killper=(TextView)convertView.findViewById(R.id.killper);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Final so the click listener can capture it; each bind installs a fresh listener, so a
		// recycled row opens the item it now shows.
		final ItemBrandGet ad=list.get(pos);
		App.bitmapUtils.display(viewHolder.goodimg, ad.getImg());		
		viewHolder.name.setText(ad.getTitle());
		viewHolder.money.setText(ad.getPrice());
		viewHolder.badmoney.setText("¥"+ad.getMprice());
		viewHolder.killnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodsDetailActivity.class);
				intent.putExtra("url", ad.getUrl_h5());
				intent.putExtra("img", ad.getImg());
				// The extras carry the H5 URL, the image and a text built from a fixed prefix, the
				// price, a fixed unit suffix, a newline and the title.
				intent.putExtra("content", "仅售"+ad.getPrice()+"元\n"+ad.getTitle());
				context.startActivity(intent);
			}
		});
		
		// Strike-through is added to the paint's flags, so anti-aliasing stays.
		viewHolder.badmoney.setPaintFlags(viewHolder.badmoney.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// per is sales divided by stock, rounded half up to two places. A stock of zero divides by
		// 100 instead, so div never gets a zero divisor. Example: sales 37 and stock 120 give
		// 0.3083, which rounds to 0.31; sales 5 and stock 0 give 0.05. A sales or stock string
		// that is not a number makes Double.parseDouble throw out of getView.
		double per=div(Double.parseDouble(ad.getSales()), Double.parseDouble(ad.getStock())==0?100:Double.parseDouble(ad.getStock()), 2);
		// The segment index is per times ten, truncated. For example, 0.31 gives 3.1 and so 3,
		// which setProcess draws as three full segments, one current segment and six empty ones.
		int segment=multiply(per, 10.00).intValue();
		// Index 0 still shows the first segment as current, so a row with no sales at all moves to
		// -1, which draws all ten segments empty. Sales of 3 against stock 1000 round to per 0.00
		// but keep index 0, so they still show a current segment.
		if(segment==0&&Double.parseDouble(ad.getSales())==0) segment=-1;
		// Sales beyond stock show all ten segments full.
		if(segment>10) segment=10;
		setProcess(viewHolder,segment);		
		// The label is per as a whole percent and is not capped: 0.31 gives 31, and sales 150 over
		// stock 100 give 150. multiply works on decimal strings, so 0.29 gives exactly 29, whereas
		// the double product 0.29 * 100 is 28.999999999999996 and would truncate to 28.
		viewHolder.killper.setText("已抢"+multiply(per, 100.00).intValue()+"%");
		// Only types "0" to "3" set the badge. Any other value clears the icon the recycled view
		// held.
		if("0".equals(ad.getType())) {
			viewHolder.tbortm.setImageResource(R.drawable.tc);
		}else if("1".equals(ad.getType())) {
			viewHolder.tbortm.setImageResource(R.drawable.tb);
		}else if("2".equals(ad.getType())) {
			viewHolder.tbortm.setImageResource(R.drawable.tml);
		}else if("3".equals(ad.getType())) {
			viewHolder.tbortm.setImageResource(R.drawable.d11_small);
		}else {
			viewHolder.tbortm.setImageDrawable(null);
		}
		return convertView;
	}
	/**
	 * One holder exists per inflated row and is kept in the row's tag; getView assigns the fields
	 * it reads when the row is first inflated.
	 */
	static class ViewHolder {
		ImageView goodimg,tbortm,yqp0,yqp1,yqp2,yqp3,yqp4,yqp5,yqp6,yqp7,yqp8,yqp9;
		TextView badmoney,money,name,youhui,killnow,killper;
		LinearLayout txtlayout;
		RelativeLayout viewgrop;		
	}
	/**
	 * Builds a BigDecimal from each Double's string form, so 0.1 stays the decimal 0.1 rather than
	 * its binary approximation. It then divides, rounds half up to scale places and returns a
	 * double. A negative scale throws IllegalArgumentException before any division, a zero v2
	 * makes divide throw ArithmeticException, and a null argument fails on toString. Example:
	 * div(37.0, 120.0, 2) is 0.31, and div(1.0, 8.0, 2) is 0.13 because 0.125 rounds up.
	 */
	public static Double div(Double v1, Double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	/**
	 * Multiplies the exact decimal forms of both values with no rounding before converting back to
	 * double, so two-place values times 100.0 land on whole numbers, as in multiply(0.29, 100.0)
	 * giving 29.0.
	 */
	public static Double multiply(Double v1,Double v2) {  
		 BigDecimal b1 = new BigDecimal(v1.toString());
		 BigDecimal b2 = new BigDecimal(v2.toString());
		 return b1.multiply(b2).doubleValue();  
	}
	/**
	 * Sets backgrounds for the ten segments from index segment. Earlier ones get yiqiangprogress1,
	 * that segment gets yiqiangprogress2 and later ones get yiqiangprogress3. An index of 10 gives
	 * all ten yiqiangprogress1, and -1 gives all ten yiqiangprogress3. Any other value matches no
	 * case and leaves the recycled row's backgrounds unchanged; getView caps the index at 10 so
	 * that sales beyond stock do not reach that.
	 */
	void setProcess(ViewHolder viewHolder,int segment) {
		switch (segment) {
		case -1:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 0:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 1:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 2:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 3:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 4:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 5:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 6:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 7:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress3);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 8:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress2);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress3);
			break;
		case 9:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress2);
			break;
		case 10:
			viewHolder.yqp0.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp1.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp2.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp3.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp4.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp5.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp6.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp7.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp8.setBackgroundResource(R.drawable.yiqiangprogress1);
			viewHolder.yqp9.setBackgroundResource(R.drawable.yiqiangprogress1);
			break;
		}
	}
}
