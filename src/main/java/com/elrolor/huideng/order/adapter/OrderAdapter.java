/*
 * Binds a list of orders into RecyclerView rows. Each row shows the order code and time, the
 * status, an editable internal remark, the goods, the item count, the total and up to four action
 * buttons. The goods appear either as a nested list for a single item or as up to three thumbnails
 * plus a "more" marker. onBindViewHolder fills the row, then setOperation derives the button
 * labels from the order status and the order type given at construction. A tapped button hands its
 * label and the order to the OrderStatusOperationListener, so the label text doubles as the
 * operation key. Tapping the remark opens a dialog that saves the remark through OrderService and
 * writes the new text back to the row and the bean.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.order.OrderDetailActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.List;

public class OrderAdapter extends BaseRecyclerViewAdapter
{

	/**
	 * Receives action-button taps; when it is null, ClickListener ignores every tap.
	 */
	private OrderStatusOperationListener mOrderStatusOperationListener;
	/**
	 * Fixed at construction. Value 1 changes the function-area rule and limits the buttons to
	 * receive/ship; setOperation also lets any nonzero value produce the receive/ship labels for
	 * statuses 38 and 39.
	 */
	private int                          curOrderType = 0;

	public OrderAdapter(Context context, int type, OrderStatusOperationListener orderStatusOperationListener)
	{
		super(context);
		curOrderType = type;
		this.mOrderStatusOperationListener = orderStatusOperationListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{

		// Inflated against the parent with attachToRoot false so the item layout's own layout
		// params are honoured.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);

		return new ItemViewHolder(view);
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position)
	{
		super.onBindViewHolder(viewHolder, position);

		final ItemViewHolder holder = (ItemViewHolder)viewHolder;

		// The cast assumes datas only ever holds OrderItemBean objects.
		final OrderItemBean orderItem = (OrderItemBean)datas.get(position);

		if(curOrderType == 1) {
			holder.tv_name_phone.setText(orderItem.getTaker_name_() + "," + orderItem.getTaker_phone_());
		}

		// Heading is the order code followed by the creation time in parentheses, e.g. code X and
		// time T give "X(T)".
		holder.tv_name_phone.setText(orderItem.getCode_()+"("+orderItem.getCreate_time_()+")");

		holder.tv_status.setText(orderItem.getStatusStr());

		// The remark or the "订单备注" (order remark) placeholder is written on every bind because a
		// recycled holder may still show a previous order's remark.
		if(TextUtil.isNotEmpty(orderItem.getInside_remark_())){
			holder.tv_add_remark.setText(orderItem.getInside_remark_());
		}else{
			holder.tv_add_remark.setText("订单备注");
		}

		// The listener captures this order and this row's TextView, so the dialog edits and
		// updates the order bound now.
		holder.tv_add_remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showWriteRemarkDialog(orderItem,holder.tv_add_remark);
			}
		});

		// Zero or one goods item uses the nested list; more than one switches to the thumbnail
		// slots.
		if (orderItem.getItemList().size() <= 1)
		{//如果商品数量为1则显示单个商品
			holder.lv_goods.setVisibility(View.VISIBLE);
			holder.ll_more_goods.setVisibility(View.GONE);

			holder.v_more_goods_line.setVisibility(View.GONE);


			final OrderGoodsAdapter adapter;

			// Group orders pass type_group_order and other orders pass 0; the order's crowd value
			// is forwarded as well.
			adapter = new OrderGoodsAdapter(context, orderItem.getItemList(), false, orderItem
					.is_group_() ? OrderGoodsAdapter.type_group_order : 0, orderItem.getCrowd_());

			holder.lv_goods.setAdapter(adapter);
			// The nested list is made non-clickable and disabled so it does not react to taps
			// itself.
			holder.lv_goods.setClickable(false);
			holder.lv_goods.setPressed(false);
			holder.lv_goods.setEnabled(false);

			adapter.notifyDataSetChanged();

		} else
		{//如果商品数量大于1件，则进行最多三件商品的显示
			holder.lv_goods.setVisibility(View.GONE);
			holder.ll_more_goods.setVisibility(View.VISIBLE);

			holder.v_more_goods_line.setVisibility(View.VISIBLE);

			// All four slots are hidden first because a recycled holder may still show slots from
			// a longer order; the loop re-shows only what this order needs. Example: 2 goods show
			// the first two slots, 5 goods show three thumbnails plus the "more" slot.
			holder.rl_first.setVisibility(View.GONE);
			holder.rl_second.setVisibility(View.GONE);
			holder.rl_three.setVisibility(View.GONE);
			holder.rl_more.setVisibility(View.GONE);


			List<GoodsItemBean> list_goods = orderItem.getItemList();
			GoodsItemBean goods;

			for (int i = 0; i < list_goods.size(); i++)
			{

				goods = list_goods.get(i);

				// Tag priority, identical for each slot: type 1 with the presale flag, then type 3
				// (flash sale), then type 5, then an order crowd value above 0; otherwise the tag
				// is hidden.
				if (i == 0)
				{
					holder.rl_first.setVisibility(View.VISIBLE);
					//设置像中的tag
					if (goods.getType_() == 1 && goods.is_presale_())
					{//预售
						holder.iv_tag_one.setImageResource(R.mipmap.common_icon_presell);
						holder.iv_tag_one.setVisibility(View.VISIBLE);
					} else if (goods.getType_() == 3)
					{//秒杀
						holder.iv_tag_one.setImageResource(R.mipmap.common_icon_flash_sale);
						holder.iv_tag_one.setVisibility(View.VISIBLE);
					}
					else if (goods.getType_() == 5)
					{//秒杀
						holder.iv_tag_one.setImageResource(R.mipmap.common_icon_crowd_miaosha);
						holder.iv_tag_one.setVisibility(View.VISIBLE);
					} else if(orderItem.getCrowd_()>0)
					{
						holder.iv_tag_one.setImageResource(R.mipmap.common_icon_crowd_funding);
						holder.iv_tag_one.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.iv_tag_one.setVisibility(View.GONE);
					}

					// Tapping a thumbnail opens the order detail using the goods item's order id,
					// not a goods detail page.
					holder.rl_first.setOnClickListener(new OneGoodsClickListener(goods));

					// Loads the 200-size variant of the main image, caching on disk, with a
					// default image shown until it arrives.
					Glide.with(context).load(ImageUtil.getImageUrl_200(goods.getMain_img_())).diskCacheStrategy
							(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(holder
							.iv_goods_one);

				} else if (i == 1)
				{
					holder.rl_second.setVisibility(View.VISIBLE);

					//设置像中的tag
					if (goods.getType_() == 1 && goods.is_presale_())
					{//预售
						holder.iv_tag_two.setImageResource(R.mipmap.common_icon_presell);
						holder.iv_tag_two.setVisibility(View.VISIBLE);
					} else if (goods.getType_() == 3)
					{//秒杀
						holder.iv_tag_two.setImageResource(R.mipmap.common_icon_flash_sale);
						holder.iv_tag_two.setVisibility(View.VISIBLE);
					}
					else if (goods.getType_() == 5)
					{
						holder.iv_tag_two.setImageResource(R.mipmap.common_icon_crowd_miaosha);
						holder.iv_tag_two.setVisibility(View.VISIBLE);
					} else if(orderItem.getCrowd_()>0)
					{
						holder.iv_tag_two.setImageResource(R.mipmap.common_icon_crowd_funding);
						holder.iv_tag_two.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.iv_tag_two.setVisibility(View.GONE);
					}

					holder.rl_second.setOnClickListener(new OneGoodsClickListener(goods));
					Glide.with(context).load(ImageUtil.getImageUrl_200(goods.getMain_img_())).diskCacheStrategy
							(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(holder
							.iv_goods_second);

				} else if (i == 2)
				{
					holder.rl_three.setVisibility(View.VISIBLE);
					//设置像中的tag
					if (goods.getType_() == 1 && goods.is_presale_())
					{//预售
						holder.iv_tag_three.setImageResource(R.mipmap.common_icon_presell);
						holder.iv_tag_three.setVisibility(View.VISIBLE);
					} else if (goods.getType_() == 3)
					{//秒杀
						holder.iv_tag_three.setImageResource(R.mipmap.common_icon_flash_sale);
						holder.iv_tag_three.setVisibility(View.VISIBLE);
					}
					else if (goods.getType_() == 5)
					{
						holder.iv_tag_three.setImageResource(R.mipmap.common_icon_crowd_miaosha);
						holder.iv_tag_three.setVisibility(View.VISIBLE);
					} else if(orderItem.getCrowd_()>0)
					{
						holder.iv_tag_three.setImageResource(R.mipmap.common_icon_crowd_funding);
						holder.iv_tag_three.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.iv_tag_three.setVisibility(View.GONE);
					}


					holder.rl_three.setOnClickListener(new OneGoodsClickListener(goods));
					Glide.with(context).load(ImageUtil.getImageUrl_200(goods.getMain_img_())).diskCacheStrategy
							(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(holder
							.iv_goods_three);
				} else if (i == 3)
				{
					// The fourth item only reveals the "more" marker and ends the loop, so goods
					// past the third are never drawn.
					holder.rl_more.setVisibility(View.VISIBLE);
					holder.iv_goods_more.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		// Example: count 3 gives "共3件商品"; firstStart = 0 + 1 = 1 and firstEnd = 2, so only "3" is
		// coloured. For count 12 the span covers indices 1 to 3, i.e. "12".
		String str = "共" + orderItem.getCount_() + "件商品";
		int firstStart = str.indexOf("共") + 1;
		int firstEnd = str.indexOf("件");

		SpannableString spannableString = new SpannableString(str);

		//设置颜色
		spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNormalPrice)),
				firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.tv_count.setText(spannableString);

		holder.tv_total.setText("￥" + NumberUtil.double2String(orderItem.getOrder_total_()));


		if(curOrderType == 1){
			// Type 1 shows the function area only for statuses 36, 38 and 39. Other types always
			// show it, and for 38 or 39 they replace the status text with the pay way in
			// parentheses followed by "待发货" (awaiting shipment).
			if(orderItem.getStatus_() == 38 ||orderItem.getStatus_() == 39||orderItem.getStatus_() == 36){
				holder.ll_function_area.setVisibility(View.VISIBLE);
			}else{
				holder.ll_function_area.setVisibility(View.GONE);
			}
		}else{
			if(orderItem.getStatus_() == 39 ||orderItem.getStatus_() == 38){
				holder.tv_status.setText("("+orderItem.getPay_wayStr()+")待发货");
			}

			holder.ll_function_area.setVisibility(View.VISIBLE);
		}


		// Runs after the area visibility is set; setOperation can still hide every button inside a
		// visible area.
		setOperation(holder.btn_left_1, holder.btn_left, holder.btn_center, holder.btn_right, orderItem,holder.tv_add_remark);

	}

	/**
	 * Maps the status to up to four labels, where an empty label means a hidden button. Status 1
	 * (待付款, awaiting payment) gives "去付款" (pay) and "取消订单" (cancel). Status 41 gives "确认收货"
	 * (confirm receipt), 51 gives "申请售后" (after-sales) and 999 gives "删除订单" (delete). Any unlisted
	 * status leaves all four buttons hidden.
	 */
	private void setOperation(ThrottleButton buttonLeft1, ThrottleButton buttonLeft, ThrottleButton buttonCenter,
			ThrottleButton buttonRight, OrderItemBean orderItem, TextView remarkView)
	{

		String textLeft1 = "";
		String textLeft = "";
		String textCenter = "";
		String textRight = "";

		int status = orderItem.getStatus_();

		switch (status)
		{
			case 1: //待付款
				textRight = "去付款";
				textCenter = "取消订单";
				break;

			case 36:
				// Status 36 yields "收货" only for type 1, while 38 and 39 yield their labels for
				// any nonzero type.
				if(curOrderType == 1){
					textRight = "收货";
				}
				break;

			case 38:
				if(curOrderType != 0){
					textRight = "收货";
				}

				break;
			case 39:
				if(curOrderType != 0){
					textRight = "发货";
				}

				break;

			// Example: wait_receive_ 2 shows both "延长收货" (extend receipt) and the confirm button;
			// wait_receive_ 0 shows only the confirm button.
			case 41: //待收货
				if (orderItem.getWait_receive_() > 0)
				{
					textLeft1 = "延长收货";
				}
				textCenter = "";
				textRight = "确认收货";
				break;

			case 51:
				textCenter = "申请售后";
				break;

			case 999:
				textRight = "删除订单";
				break;

			default:
				break;

		}

		buttonLeft1.setText(textLeft1);
		buttonLeft.setText(textLeft);
		buttonCenter.setText(textCenter);
		buttonRight.setText(textRight);

		// Each button is visible exactly when its label is non-empty.
		if (TextUtil.isNotEmpty(textLeft1))
		{
			buttonLeft1.setVisibility(View.VISIBLE);
		} else
		{
			buttonLeft1.setVisibility(View.GONE);
		}

		if (TextUtil.isNotEmpty(textLeft))
		{
			buttonLeft.setVisibility(View.VISIBLE);
		} else
		{
			buttonLeft.setVisibility(View.GONE);
		}

		if (TextUtil.isNotEmpty(textCenter))
		{
			buttonCenter.setVisibility(View.VISIBLE);
		} else
		{
			buttonCenter.setVisibility(View.GONE);
		}

		if (TextUtil.isNotEmpty(textRight))
		{
			buttonRight.setVisibility(View.VISIBLE);
		} else
		{
			buttonRight.setVisibility(View.GONE);
		}

		// For type 1, everything is hidden and only the right button returns, and only for "收货" or
		// "发货". Type 1 with status 1 therefore shows no buttons even though labels were set.
		if(curOrderType == 1){
			buttonLeft1.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonCenter.setVisibility(View.GONE);
			buttonRight.setVisibility(View.GONE);

			if(textRight.equals("收货") || textRight.equals("发货")){
				buttonRight.setVisibility(View.VISIBLE);
			}
		}



		// Listeners are rebuilt on every bind so they carry the current label and order; a tap on
		// an empty-label button does nothing.
		buttonLeft1.setOnClickListener(new ClickListener(textLeft1, orderItem));
		buttonLeft.setOnClickListener(new ClickListener(textLeft, orderItem));
		buttonCenter.setOnClickListener(new ClickListener(textCenter, orderItem));
		buttonRight.setOnClickListener(new ClickListener(textRight, orderItem));
	}


	@Override
	public int getItemCount()
	{
		// A null list counts as zero rows.
		int size = 0;

		if (datas != null)
		{
			size += datas.size();
		}
		return size;
	}


	/**
	 * Looks up every child view once per inflated row so binds can reuse them.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder
	{

		public TextView tv_name_phone;
		public TextView tv_status;

		ListView lv_goods;
		public TextView tv_count;
		TextView tv_total;
		TextView tv_add_remark;

		ThrottleButton btn_left_1;
		ThrottleButton btn_left;
		ThrottleButton btn_center;
		public  ThrottleButton btn_right;

		LinearLayout ll_function_area;
		LinearLayout ll_more_goods;

		RelativeLayout rl_first;
		RelativeLayout rl_second;
		RelativeLayout rl_three;
		RelativeLayout rl_more;

		ImageView iv_goods_one;
		ImageView iv_goods_second;
		ImageView iv_goods_three;
		ImageView iv_goods_more;
		View      v_more_goods_line;
		ImageView iv_tag_one;
		ImageView iv_tag_two;
		ImageView iv_tag_three;

		ItemViewHolder(View view)
		{
			super(view);

			tv_name_phone = (TextView)view.findViewById(R.id.tv_name_phone);
			tv_status = (TextView)view.findViewById(R.id.tv_status);

			lv_goods = (ListView)view.findViewById(R.id.lv_goods);
			tv_count = (TextView)view.findViewById(R.id.tv_count);
			tv_total = (TextView)view.findViewById(R.id.tv_total);

			tv_add_remark = (TextView)view.findViewById(R.id.tv_add_remark);

			btn_left_1 = (ThrottleButton)view.findViewById(R.id.btn_left_1);
			btn_left = (ThrottleButton)view.findViewById(R.id.btn_left);
			btn_center = (ThrottleButton)view.findViewById(R.id.btn_center);
			btn_right = (ThrottleButton)view.findViewById(R.id.btn_right);

			ll_function_area = (LinearLayout)view.findViewById(R.id.ll_function_area);
			ll_more_goods = (LinearLayout)view.findViewById(R.id.ll_more_goods);

			rl_first = (RelativeLayout)view.findViewById(R.id.rl_first);
			rl_second = (RelativeLayout)view.findViewById(R.id.rl_second);
			rl_three = (RelativeLayout)view.findViewById(R.id.rl_three);
			rl_more = (RelativeLayout)view.findViewById(R.id.rl_more);

			iv_goods_one = (ImageView)view.findViewById(R.id.iv_goods_one);
			iv_goods_second = (ImageView)view.findViewById(R.id.iv_goods_second);
			iv_goods_three = (ImageView)view.findViewById(R.id.iv_goods_three);
			iv_goods_more = (ImageView)view.findViewById(R.id.iv_goods_more);

			v_more_goods_line = view.findViewById(R.id.v_more_goods_line);

			iv_tag_one = (ImageView)view.findViewById(R.id.iv_tag_one);
			iv_tag_two = (ImageView)view.findViewById(R.id.iv_tag_two);
			iv_tag_three = (ImageView)view.findViewById(R.id.iv_tag_three);
		}
	}

	/**
	 * Forwards its label and order to the operation listener; does nothing when the label is empty
	 * or no listener was given.
	 */
	private class ClickListener implements View.OnClickListener
	{
		private String    text;
		private OrderItemBean mOrderItemBean;

		ClickListener(String text, OrderItemBean mOrderItemBean)
		{
			this.text = text;
			this.mOrderItemBean = mOrderItemBean;
		}

		@Override
		public void onClick(View v)
		{

			if (TextUtil.isNotEmpty(text) && mOrderStatusOperationListener != null)
			{
				mOrderStatusOperationListener.onOrderStatusOperation(text, mOrderItemBean);
			}
		}
	}

	private class OneGoodsClickListener implements View.OnClickListener
	{
		private GoodsItemBean mOrderItemGoodsBean;

		OneGoodsClickListener(GoodsItemBean mOrderItemGoodsBean)
		{
			this.mOrderItemGoodsBean = mOrderItemGoodsBean;
		}

		@Override
		public void onClick(View v)
		{
			OrderDetailActivity.start(context, mOrderItemGoodsBean.getOrder_());
		}
	}

	/**
	 * Opens the goods detail page for the goods item at the tapped position of the given list.
	 */
	class GoodsClickListener implements AdapterView.OnItemClickListener
	{

		private List<GoodsItemBean> datas;

		public GoodsClickListener(List<GoodsItemBean> datas)
		{
			this.datas = datas;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			GoodsDetailActivity.start(context, datas.get(position).getGoods_());
		}
	}

	/**
	 * The host gets the button's Chinese label as the operation name and must match the exact
	 * strings set in setOperation.
	 */
	public interface OrderStatusOperationListener
	{
		void onOrderStatusOperation(String operationText, OrderItemBean orderItemBean);
	}

	/**
	 * Returns at once for a null bean; otherwise shows an input dialog prefilled with the current
	 * remark.
	 */
	private void showWriteRemarkDialog(final OrderItemBean bean, final TextView view) {

		if (bean == null) {
			return;
		}
		View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_input_remark, null);
		final ElroLorEditText editText = (ElroLorEditText) dialogView.findViewById(R.id.edt_change_content);
		editText.setText(bean.getInside_remark_());
		final TextView tv_zhishu = (TextView) dialogView.findViewById(R.id.tv_zhishu);

		// The counter shows the current length over 200, e.g. 12 characters give "12/200".
		tv_zhishu.setText(editText.getTextString().length()+"/200");

		editText.addTextChangedListener(new TextWatcher() {
			private int textLength;
			private final int maxLength = 500;

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The length is captured here and shown in afterTextChanged once the edit is
				// applied.
				textLength = charSequence.length();
			}

			@Override
			public void afterTextChanged(Editable editable) {

				tv_zhishu.setText(String.valueOf(textLength)+"/200");
			}
		});
		BaseDialogManager.getInstance().getBuilder(context)
				.setMessageView(dialogView)
				.isPad(false)
				.setTitleBgColor(ContextCompat.getColor(context,R.color.color_primary_yellow))
				.setTitleColor(Color.WHITE)
				.haveTitle(true)
				.setTitle("备注")
				.setLeftButtonText("取消")
				.setRightButtonText("确定")

				.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {

						// The dialog closes for either button; only the positive button sends the
						// request.
						dialog.dismiss();
						if (which == DialogInterface.BUTTON_POSITIVE) {

							// Sends the order id and the current text. On success, the row text
							// and the bean are both updated so a later rebind keeps the new
							// remark; on failure, the server message is shown as a toast.
							HDSDK.getService(OrderService.class).updateInsideRemark(bean.getId_(), editText.getTextString(), new YRequestCallback<String>() {
								@Override
								public void onSuccess(String s) {

									ToastUtil.showToast("备注保存成功");

									view.setText(editText.getTextString());
									bean.setInside_remark_(editText.getTextString());
								}

								@Override
								public void onFailed(int i, String s) {
									ToastUtil.showToast(s);
								}

								@Override
								public void onException(Throwable throwable) {

								}
							});

						}
					}
				}).create().show();
	}

}
