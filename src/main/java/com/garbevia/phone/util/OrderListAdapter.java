package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.OrderSummary;
import com.garbevia.phone.R;

import java.util.List;

/**
 * Shows OrderSummary records: order number, status, type and creation time.
 */
public class OrderListAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private List orders = null;
	private OrderListViewHolder holder = null;
	
	public OrderListAdapter(Context context, List infos) {
		this.inflater = LayoutInflater.from(context);
		this.orders = infos;
	}
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int arg0) {
		return orders.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		// A new row inflates the layout once and keeps its eight TextViews in a holder set as the
		// view's tag. A recycled row gets the holder back from the tag, which skips the lookups.
		if(view == null){
			this.holder = new OrderListViewHolder(this);
			view = inflater.inflate(R.layout.order_list_item, null);
			holder.orderNoView = (TextView)view.findViewById(R.id.order_list_item_ordernoView);
			holder.orderNoText = (TextView)view.findViewById(R.id.order_list_item_ordernoText);
			holder.statusView = (TextView)view.findViewById(R.id.order_list_item_statusView);
			holder.statusText = (TextView)view.findViewById(R.id.order_list_item_statusText);
			holder.orderTypeView = (TextView)view.findViewById(R.id.order_list_item_ordertypeView);
			holder.orderTypeText = (TextView)view.findViewById(R.id.order_list_item_ordertypeText);
			holder.createDateTimeView = (TextView)view.findViewById(R.id.order_list_item_createdatetimeView);
			holder.createDateTimeText = (TextView)view.findViewById(R.id.order_list_item_createdatetimeText);
			view.setTag(holder);
		}else{
			holder = (OrderListViewHolder)view.getTag();
		}
		// The list must hold only OrderSummary objects, because any other element fails this cast.
		OrderSummary order = (OrderSummary)orders.get(pos);
		holder.orderNoView.setText("订单编号");
		holder.orderNoText.setText(order.getOrderNo());
		holder.statusView.setText("订单状态:");
		// The status must be a decimal integer, or parseInt throws NumberFormatException. Only
		// -2, 1 and -1 have their own labels; every other value gets the default label.
		switch(Integer.parseInt(order.getStatus())	){
		case -2:
			holder.statusText.setText("置废");
			break;
		default:
			holder.statusText.setText("未审核");
			break;
		case 1:
			holder.statusText.setText("已审核");
			break;
		case -1:
			holder.statusText.setText("冻结");
			break;
		}
		
		switch(Integer.parseInt(order.getStatus())	){
		case -2:
			holder.statusText.setText("置废");
			break;
		default:
			holder.statusText.setText("未审核");
			break;
		case 1:
			holder.statusText.setText("已审核");
			break;
		case -1:
			holder.statusText.setText("冻结");
			break;
		}
		holder.orderTypeView.setText("订单类型:");
		// The order type must also parse as an int. Codes 1, 2 and 3 select the order type label.
		switch(Integer.parseInt(order.getOrderType())	){
		case 1:
			holder.orderTypeText.setText("注册单");
			break;
		case 2:
			holder.orderTypeText.setText("零售业绩");
			break;
		case 3:
			holder.orderTypeText.setText("升级单");
			break;
		default:
			holder.orderTypeText.setText("");
			break;
		}
		holder.createDateTimeView.setText("建单时间");
		holder.createDateTimeText.setText(order.getCreateTime());
		return view;
	}
}
