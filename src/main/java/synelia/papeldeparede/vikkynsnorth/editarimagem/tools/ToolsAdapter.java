/*
 * Lists a fixed set of editing tools as rows with an icon and a label, and tells a listener which
 * tool was tapped. The list is filled once in the constructor, and each row's click handler maps
 * its current adapter position back to that list.
 */
package synelia.papeldeparede.vikkynsnorth.editarimagem.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import synelia.papeldeparede.vikkynsnorth.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {
    private OnToolSelectedListener listener;
    /**
     * Filled once in the constructor and never changed, so positions stay fixed: Brush at 0 up to
     * Sticker at 4.
     */
    private List<Tool> tools = new ArrayList<>();

    /**
     * The listener must be non-null, as every row click calls it.
     */
    public ToolsAdapter(OnToolSelectedListener onToolSelectedListener) {
        listener = onToolSelectedListener;

        tools.add(new Tool("Brush", R.drawable.ic_brush, EditTool.BRUSH));
        tools.add(new Tool("Text", R.drawable.ic_text, EditTool.TEXT));
        tools.add(new Tool("Eraser", R.drawable.ic_eraser, EditTool.ERASER));
        tools.add(new Tool("Emoji", R.drawable.ic_insert_emoticon, EditTool.EMOJI));
        tools.add(new Tool("Sticker", R.drawable.ic_sticker, EditTool.STICKER));
    }

    @Override
    public ToolsAdapter.ToolViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_editing_tools, viewGroup, false));
    }

    /**
     * Fills a recycled row from the tool at the same position, replacing its label and icon.
     */
    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        Tool tool = tools.get(position);

        holder.label.setText(tool.label);
        holder.icon.setImageResource(tool.iconRes);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public interface OnToolSelectedListener {
        void onToolSelected(EditTool tool);
    }

    /**
     * Caches the icon and label views so binding does not search the row again.
     */
    class ToolViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);

            // Reads the position at click time, so a recycled holder reports the tool it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onToolSelected(tools.get(getAdapterPosition()).tool);
                }
            });
        }
    }

    /**
     * Pairs the shown label and icon resource with the tool value sent to the listener.
     */
    class Tool {
        private int iconRes;
        private EditTool tool;
        private String label;


        Tool(String label_, int iconRes_, EditTool tool_) {
            label = label_;
            iconRes = iconRes_;
            tool = tool_;
        }
    }
}
