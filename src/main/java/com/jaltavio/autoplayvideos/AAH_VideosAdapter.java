package com.jaltavio.autoplayvideos;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter base of the lists shown in an AAH_CustomRecyclerView
 */
public abstract class AAH_VideosAdapter extends RecyclerView.Adapter<AAH_CustomViewHolder> {
}
