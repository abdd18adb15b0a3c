/*
 * Binds ModelFunction entries to raw_function cards, each with a title, a card background colour
 * and an asset image. Taps are passed by adapter position to the RecyclerItemClick given to the
 * constructor. The list is kept by reference, so changes to it need a notify call before they
 * show.
 */
package com.ixneno.music.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.ModelFunction;

import java.util.ArrayList;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.MyViewHolder> {
    public Context context;
    public ArrayList<ModelFunction> modelFunctions;
    RecyclerItemClick recyclerItemClick;

    public FunctionAdapter(Context context, ArrayList<ModelFunction> modelFunctions,RecyclerItemClick recyclerItemClick) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.recyclerItemClick=recyclerItemClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Every row uses the same layout, so viewType is ignored.
      return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_function, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
       ModelFunction f= modelFunctions.get(position);

       holder.title.setText(f.getTitle());
       // getColor is used as a colour int for the card, not a resource id.
       holder.card.setCardBackgroundColor(f.getColor());
       // getDrawable gives a file name relative to Constant.ASSEST_PATH, which is loaded through
       // Glide rather than as a drawable resource.
       Glide.with(context).load(Constant.ASSEST_PATH+f.getDrawable()).into(holder.image);


    }

    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public CardView card;
        RelativeLayout card1;

        public MyViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            image = view.findViewById(R.id.image);
            card = view.findViewById(R.id.card);
            card1 = view.findViewById(R.id.card1);



            // The whole card is the click target, and the position is read at tap time so it
            // follows later moves.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerItemClick.onClick(getAdapterPosition());
                }
            });

        }
    }
}
