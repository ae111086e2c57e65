/*
 * List adapter that shows each sign-up form field in one of three row layouts. Each delegate
 * chooses by the field's kind. Single fields show their label and value in the single layout,
 * multi fields in the multi layout, and fields that are neither get an empty row with nothing
 * bound. The empty delegate matches exactly the fields the other two reject, so every field has a
 * matching layout.
 */
package com.ixtaro.toupiao.ui.module.activity;

import android.content.Context;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.SignUpForm;
import com.ixtaro.toupiao.ui.listgroup.MultiItemTypeAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ItemViewDelegate;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;

import java.util.List;

public class SignUpDetailAdapter extends MultiItemTypeAdapter<SignUpForm> {

    public SignUpDetailAdapter(Context context, List<SignUpForm> dataList) {
        super(context, dataList);

        addItemViewDelegate(new SingleValueHolder());
        addItemViewDelegate(new MultiValueHolder());
        addItemViewDelegate(new EmptyHolder());
    }

    private class EmptyHolder implements ItemViewDelegate<SignUpForm> {

        @Override
        public boolean isForViewType(SignUpForm item, int position) {
            // This is the complement of the two other tests, so a field that is neither single nor
            // multi still gets a row.
            return !item.isMulti() && !item.isSingle();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_sign_up_empty;
        }

        @Override
        public void convert(ViewHolder holder, SignUpForm data, int position) {

        }
    }

    private class MultiValueHolder implements ItemViewDelegate<SignUpForm> {

        @Override
        public void convert(ViewHolder holder, SignUpForm data, int position) {
            // The label gets a colon and a space appended, so "Name" becomes "Name: ", and the
            // value goes into its own text view.
            holder.setText(R.id.tvInfo, data.label + ": ");
            holder.setText(R.id.tvMultiValue, data.value);
        }

        @Override
        public boolean isForViewType(SignUpForm item, int position) {
            return item.isMulti();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_sign_up_multi_detial;
        }
    }

    private class SingleValueHolder implements ItemViewDelegate<SignUpForm> {

        @Override
        public void convert(ViewHolder holder, SignUpForm data, int position) {
            // Same binding as the multi row, but the value goes into the single layout's own value
            // view.
            holder.setText(R.id.tvInfo, data.label + ": ");
            holder.setText(R.id.tvSingleValue, data.value);
        }

        @Override
        public boolean isForViewType(SignUpForm item, int position) {
            return item.isSingle();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_sign_up_single_detial;
        }
    }
}
