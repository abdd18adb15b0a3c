/*
 * Shows a list of CreationModel entries as rows inflated from raw_creation_layout, each with an
 * image loaded by Glide from the asset path, a title and a count. The adapter keeps the caller's
 * list and context, and a row tap is passed to the given RecyclerItemClick as that row's current
 * adapter position.
 */
package com.ixneno.music.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.CreationModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyView> {
    Context context;
    RecyclerItemClick recyclerItemClick;
    /**
     * Held by reference, not copied, so the caller must call a notify method after changing the
     * list.
     */
    ArrayList<CreationModel> creationModelArrayList;
    public CategoryAdapter(Context context, ArrayList<CreationModel> creationModelArrayList,RecyclerItemClick recyclerItemClick) {
        this.context = context;
        this.creationModelArrayList = creationModelArrayList;
        this.recyclerItemClick = recyclerItemClick;

    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyView(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_creation_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.MyView holder, int position) {

        // The model's image path is appended to Constant.ASSEST_PATH, so it must be relative to
        // that prefix.
        Glide.with(context).load(Constant.ASSEST_PATH+creationModelArrayList.get(position).getImagepath()).into(holder.image);
        holder.title.setText(creationModelArrayList.get(position).getTiltle());
        // A length of 12 shows as "(12)".
        holder.filecount.setText("("+creationModelArrayList.get(position).getLength()+")");

    }

    @Override
    public int getItemCount() {
        return creationModelArrayList.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
       ImageView image;
       TextView title;
       TextView filecount;

        public MyView(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            filecount = itemView.findViewById(R.id.filecount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after items move.
                    recyclerItemClick.onClick(getAdapterPosition());
                }
            });

        }
    }
}
