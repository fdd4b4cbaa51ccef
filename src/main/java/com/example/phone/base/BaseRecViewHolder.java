/*
 * Plain RecyclerView.ViewHolder that only passes the item view to its superclass, giving adapters
 * a concrete holder type.
 */
package com.example.phone.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *  说明:RecyclerView.ViewHolder
 */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {


    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
