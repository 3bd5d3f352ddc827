/*
 * Lets the user pick a sort column and a direction with two radio groups, and returns both through
 * the callback on OK. Each enum constant pairs the text getName returns with the id of its radio
 * button, and getColumn and getOrder map a checked id back to a constant. Listeners are wired
 * before the initial buttons are checked, so the fields follow every later change. A null initial
 * column falls back to START_TIME, and a null initial order falls back to DESC.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.valvirel.watasiha.timeinterval.R;

public class OrderByPicker extends MyDialog {

    public enum Column {
        START_TIME("start_time", R.id.sort_by_start_time),
        END_TIME("end_time", R.id.sort_by_end_time),
        UPDATE_TIME("update_time", R.id.sort_by_update_time),
        /**
         * Its name is the rowid of timeIntervals with a trailing space, unlike the other three
         * column names.
         */
        CREATED_TIME("timeIntervals.rowid ", R.id.sort_by_created_time);

        private String name;
        private int val;
        Column(String name, int val) {
            this.name = name;
            this.val = val;
        }
        public String getName() {
            return name;
        }
    }

    public enum Order {
        ASC(" asc ", R.id.asc),
        DESC(" desc ", R.id.desc);

        private String name;
        private int val;
        Order(String name, int val) {
            this.name = name;
            this.val = val;
        }
        public String getName() {
            return name;
        }
    }

    public interface Callback {
        boolean onOkClick(Column column, Order order);
    }

    private Callback callback;
    private Column column;
    private Order order;
    private RadioGroup columnGroup;
    private RadioGroup orderGroup;

    public OrderByPicker(Context context, Column column, Order order, Callback callback) {
        super(R.layout.dialog_order_by_picker, context);
        this.callback = callback;

        this.columnGroup = dialog.findViewById(R.id.column);
        this.orderGroup = dialog.findViewById(R.id.order);

        // Must come before setColumn and setOrder, whose check calls then trigger the change
        // listeners that set the fields again from the checked id. show calls setListener a second
        // time, which replaces these same listeners.
        setListener();
        setColumn(column);
        setOrder(order);
    }

    /**
     * Example: a caller with no saved order passes null, and the Descending button ends up
     * checked.
     */
    public void setOrder(Order order) {
        if (order == null) {
            order = Order.DESC;
        }
        this.order = order;
        orderGroup.check(order.val);
    }

    /**
     * The field is set first, and the group's listener then sets it again to the same constant
     * through getColumn.
     */
    public void setColumn(Column column) {
        if (column == null) {
            column = Column.START_TIME;
        }
        this.column = column;
        columnGroup.check(column.val);
    }

    public void show() {
        super.show();
    }

    @Override
    public void setListener() {
        this.setCancelListener(R.id.cancel);
        Button button = this.dialog.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                callback.onOkClick(column, order);
                dialog.dismiss();
            }
        });

        this.columnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // getColumn returns null for an id not found in Column, such as −1 after the
                // group's check is cleared, so column can become null here.
                column = getColumn(checkedId);
            }
        });

        this.orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                order = getOrder(checkedId);
            }
        });
    }

    protected void setCancelListener(int cancelButtonId) {
        Button button = this.dialog.findViewById(cancelButtonId);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Linear search over Column's four values, returning the first whose radio id matches.
     */
    private Column getColumn(int id) {
        for (Column column : Column.values()) {
            if (column.val == id) {
                return column;
            }
        }
        return null;
    }

    private Order getOrder(int id) {
        for (Order order : Order.values()) {
            if (order.val == id) {
                return order;
            }
        }
        return null;
    }
}
