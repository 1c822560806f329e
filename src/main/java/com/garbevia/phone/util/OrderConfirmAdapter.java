/*
 * Lists OrderSummary rows with labelled order number, status, flow status and creation time,
 * reusing orderconfirm_item views through an OrderViewHolder tag. Each row's button carries its
 * order id as a tag. It also gets a ReceiveClickListener, which passes that id to the
 * OnReceiveListener callback. The constructor without a listener leaves the callback null, so
 * buttons from that adapter must not be tapped, e.g. by passing showConfirmButton false.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garbevia.model.OrderSummary;
import com.garbevia.phone.R;

import java.util.List;

/**
 * Binds OrderSummary rows, with an optional confirm button per row.
 */
public class OrderConfirmAdapter extends BaseAdapter {
    /**
     * Package-private so ReceiveClickListener can call it. It is null when the adapter is built
     * with the constructor that takes no listener.
     */
    OnReceiveListener callback = null;
    private LayoutInflater inflater = null;
    private List items = null;
    private OrderViewHolder holder = null;
    private boolean showConfirmButton = true;

    public OrderConfirmAdapter(Context context, List items, boolean showConfirmButton) {
        this.showConfirmButton = showConfirmButton;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public OrderConfirmAdapter(OnReceiveListener activity, Context context, List items, boolean showConfirmButton) {
        this.showConfirmButton = showConfirmButton;
        this.callback = activity;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. The order id travels on the button tag instead.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.holder = new OrderViewHolder(this);
            view = this.inflater.inflate(R.layout.orderconfirm_item, null);
            this.holder.ordernoView = (TextView) view.findViewById(R.id.orderconfirm_list_item_ordernoView);
            this.holder.ordernoText = (TextView) view.findViewById(R.id.orderconfirm_list_item_ordernoText);
            this.holder.statusView = (TextView) view.findViewById(R.id.orderconfirm_list_item_statusView);
            this.holder.statusText = (TextView) view.findViewById(R.id.orderconfirm_list_item_statusText);
            this.holder.flowstatusView = (TextView) view.findViewById(R.id.orderconfirm_list_item_flowstatusView);
            this.holder.flowstatusText = (TextView) view.findViewById(R.id.orderconfirm_list_item_flowstatusText);
            this.holder.createdatetimeView = (TextView) view.findViewById(R.id.orderconfirm_list_item_createdatetimeView);
            this.holder.createdatetimeText = (TextView) view.findViewById(R.id.orderconfirm_list_item_createdatetimeText);
            this.holder.button = (Button) view.findViewById(R.id.orderconfirm_list_item_btn);
            view.setTag(this.holder);
        } else {
            this.holder = (OrderViewHolder) view.getTag();
        }
        // The list must hold only OrderSummary objects, or this cast throws ClassCastException.
        OrderSummary order = (OrderSummary) this.items.get(position);
        this.holder.ordernoView.setText("订单编号");
        this.holder.ordernoText.setText(order.getOrderNo());
        this.holder.statusView.setText("订单状态:");
        this.holder.button.setText("确认收货");
        // Boxed to a Long so that ReceiveClickListener can rebuild the long with toString and
        // parseLong.
        this.holder.button.setTag(Long.valueOf(order.getOrderId()));
        if (!this.showConfirmButton) {
            // INVISIBLE hides the button but keeps its space in the row layout, unlike GONE.
            this.holder.button.setVisibility(View.INVISIBLE);
        } else {
            this.holder.button.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind. It holds only the adapter, so the order it acts on
        // comes from the button tag set above.
        this.holder.button.setOnClickListener(new ReceiveClickListener(this));
        // getStatus must be an integer string, or parseInt throws NumberFormatException. The
        // codes are -2, -1 and 1; anything else takes the default text.
        switch (Integer.parseInt(order.getStatus())) {
            case -2:
                this.holder.statusText.setText("置废");
                break;
            case -1:
                this.holder.statusText.setText("冻结");
                break;
            case 1:
                this.holder.statusText.setText("已审核");
                break;
            default:
                this.holder.statusText.setText("未审核");
                break;
        }
        switch (Integer.parseInt(order.getStatus())) {
            case -2:
                this.holder.statusText.setText("置废");
                break;
            case -1:
                this.holder.statusText.setText("冻结");
                break;
            case 1:
                this.holder.statusText.setText("已审核");
                break;
            default:
                this.holder.statusText.setText("未审核");
                break;
        }
        this.holder.flowstatusView.setText("订单状态:");
        // Flow status codes 1, 2 and 3 each have their own text; any other value falls to the default.
        switch (order.getFlowStatus()) {
            case 1:
                this.holder.flowstatusText.setText("已确认收货");
                break;
            case 2:
                this.holder.flowstatusText.setText("已发货");
                break;
            case 3:
                this.holder.flowstatusText.setText("待发货");
                break;
            default:
                this.holder.flowstatusText.setText("未申请发货");
                break;
        }
        this.holder.createdatetimeView.setText("建单时间");
        // Creation time is shown as the string the model returns, with no formatting.
        this.holder.createdatetimeText.setText(order.getCreateTime());
        return view;
    }
}
