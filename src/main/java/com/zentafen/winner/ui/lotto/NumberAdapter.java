/*
 * Feeds a RecyclerView of number cells from a NumberBean list and toggles each bean's chosen flag
 * on tap. In SINGLE mode a tap clears every bean and selects the tapped one, then redraws the
 * whole list. In any other mode a tap flips only that bean, unless the hosting five- or one-number
 * activity's getClickEnable() returns true, in which case only already chosen numbers can be
 * tapped off. After each accepted tap, the optional listener receives the cell, its position and
 * the bean.
 */
package com.zentafen.winner.ui.lotto;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ads.adapter.LottoNavigator;
import com.ads.adapter.NumberItemClickListener;
import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.NumberBean;

import java.util.ArrayList;

/**
 * 用法:构造方法传入集合，上下文和类型 ,为自定义指定按钮类型,(选择一个和选择五个)
 * 规则:多余的按钮不允许点击时候
 */
public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberViewHolder> {

    private ArrayList<NumberBean> numberBeanArrayList;
    private Context context;//为了加载布局和调用activity方法获取能否点击
    private NumberItemClickListener itemClickListener;// 点击事件的监听器

    public static final int NUMBERS = 1;//可以选择多个
    public static final int SINGLE = 2;//可以选择一个
    /**
     * Only SINGLE gets clear-then-select behaviour. Any other value, not just NUMBERS, follows the
     * multi-pick path.
     */
    private int type;//1或者2,选择是否单选
    //构造函数
    public NumberAdapter(Context context, ArrayList<NumberBean> items, int type) {
        this.numberBeanArrayList = items;
        this.context = context;
        this.type = type;
        this.notifyDataSetChanged();
    }


    /**
     * 给RecyclerView设置Item事件监听
     */
    public void setItemClickListener(NumberItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_number_adapter, parent, false);
        return new NumberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        final NumberBean numberBean = numberBeanArrayList.get(position);
        if (numberBean != null) {
            holder.tvNum.setText(String.valueOf(numberBean.getNumber()));
            holder.tvNum.setSelected(numberBean.getChoose());
            // The mega style sets the background and black text, switching to white when chosen.
            // Outside it, text color and background are left unchanged.
            if (LottoNavigator.isMegaMissionEnabled()) {
                holder.tvNum.setTextColor(Color.BLACK);
                holder.tvNum.setBackgroundResource(R.drawable.pick_numbers_mega_small);
                if (numberBean.getChoose()) {
                    holder.tvNum.setTextColor(Color.WHITE);
                }
            }
        }

        holder.tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //当为点击一个的时候连续点更换
                if (type == SINGLE) {
                    // After the reset the tapped bean is false, so the toggle selects it; tapping
                    // the same number again keeps it selected. A full refresh is needed because
                    // another row's choice was cleared too.
                    resetListBeanStatus();
                    numberBean.setChoose(!numberBean.getChoose());
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.tvNum, position, numberBean);
                    }
                } else {
                    //点击五个选择的时候,当context为LottoFiveNumberActivity对象的时候,获得能否点击
                    if (context instanceof LottoFiveNumberActivity) {
                        // true blocks new picks: taps on unchosen numbers return with no change or
                        // callback, while chosen ones can still be deselected. Hosts of any other
                        // type have no such check.
                        if (((LottoFiveNumberActivity) context).getClickEnable()) {
                            //不能点击,所有按钮都能继续点击,但是不会执行click事件,
                            if (!numberBean.getChoose()) {
                                return;
                            }
                        }
                    } else if (context instanceof LottoOneNumberActivity) {
                        if (((LottoOneNumberActivity) context).getClickEnable()) {
                            if (!numberBean.getChoose()) {
                                return;
                            }
                        }
                    }
                    numberBean.setChoose(!numberBean.getChoose());
                    // Only this bean changed, so only its row is redrawn.
                    notifyItemChanged(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.tvNum, position, numberBean);
                    }
                }

            }

        });
    }

    /**
     * ButterKnife.bind fills tvNum through the NumberAdapter$NumberViewHolder_ViewBinding class.
     */
    public class NumberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_num)
        TextView tvNum;

        public NumberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void resetListBeanStatus() {
        for (NumberBean numberBean : numberBeanArrayList)
            numberBean.setChoose(false);
    }

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero items.
        return numberBeanArrayList == null || numberBeanArrayList.size() == 0 ? 0 : numberBeanArrayList.size();
    }

    /**
     * 更新数据
     */
    public void updataData(ArrayList<NumberBean> items) {
        // Stores the given list reference itself and redraws every row.
        this.numberBeanArrayList = items;
        this.notifyDataSetChanged();
    }

}
