/*
 * Lays out a sectioned RecyclerView list: position 0 is one header row, then each section adds a
 * group row followed by one content row per character. sectionOffsets stores each group row's
 * adapter position and is recomputed from the character counts after data arrives.
 * getItemViewType, getSectionIndex and getCharacterIndex read it to map a flat position back to a
 * section and character. Under a GridLayoutManager the span lookup, and under a
 * StaggeredGridLayoutManager onViewAttachedToWindow, make header and group rows fill the whole
 * width. Taps on avatars and on a group's more text open VRVideoDetailActivity.
 */
package com.privavex.app.adapter2;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privavex.app.R;
import com.privavex.app.newentity.Section;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.privavex.app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three view types. onCreateViewHolder and onBindViewHolder switch on the same values, so
     * each holder cast matches its type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHANNEL_GROUP = 1;
    private static final int TYPE_CONTENT = 2;
    /**
     * Only the first entry is shown, as the header's hot tag image.
     */
    private final List<com.privavex.app.newentity.Character> hotCharacters = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();
    private final List<Integer> sectionOffsets = new ArrayList<>();
    private BannerPagerAdapter2 bannerAdapter;

    public SectionAdapter(int screenWidth) {
    }

    /**
     * Adds to the sections already held; setData clears them first. Binding runs on the next
     * layout pass, after computeSectionOffsets has rebuilt the offsets for the new data.
     */
    public void setSections(List<Section> sections) {
        this.sections.addAll(sections);
        notifyDataSetChanged();
        computeSectionOffsets();
    }

    public int getCharacterCount(int section) {
        // A section with null characters counts as 0 and still gets its group row.
        List<com.privavex.app.newentity.Character> characters = sections.get(section).getCharacters();
        return characters == null ? 0 : characters.size();
    }

    int getCharacterIndex(int position) {
        // Subtracting the group row's position and 1 gives the index within the section. With
        // offsets [1, 4], position 6 is section 1, character 6 - 4 - 1 = 1.
        int s = getSectionIndex(position);
        return position - sectionOffsets.get(s) - 1;
    }

    public int getSectionCount() {
        return sections.size();
    }

    int getSectionIndex(int position) {
        int size = sectionOffsets.size();
        // Scans from the last section back and returns the first one whose group row is at or
        // before position. With offsets [1, 4], positions 1 to 3 give 0, and positions 4 and
        // beyond give 1.
        for (int i = size - 1; i >= 0; i--) {
            if (position >= sectionOffsets.get(i))
                return i;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // The header always counts, as getItemViewType always treats position 0 as the header.
        int i = 1;
        // Counts the header, every character and one group row per section. With character counts
        // 2 and 3 the total is 1 + 5 + 2 = 8.
        for (int j = 0; j < getSectionCount(); j++) {
            i += getCharacterCount(j);
        }
        return i + getSectionCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        // Any position after the header that is not a group row is a content row; contains scans
        // the whole offset list on each call.
        return sectionOffsets.contains(position) ? TYPE_CHANNEL_GROUP
                : TYPE_CONTENT;
    }

    private View inflateItem(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    // adapter position of each section's group row
    public void computeSectionOffsets() {
        // For counts [2, 3], j = 0 gives i = 0 and offset 1, and j = 1 gives i = 0 + 2 + 1 = 3 and
        // offset 4. Adding 1 places every group row after the header.
        sectionOffsets.clear();
        int i = 0;
        for (int j = 0; j < getSectionCount(); j++) {
            if (j == 0) {
                i = 0;
            } else
                i += getCharacterCount(j - 1) + 1;
            sectionOffsets.add(i + 1);
        }
    }

    /**
     * Header and group rows are both treated as full-width rows in either grid layout.
     */
    private boolean isHeaderType(int type) {
        return type == TYPE_HEADER || type == TYPE_CHANNEL_GROUP;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup; staggered grids are handled per view in
        // onViewAttachedToWindow.
        if (layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // Header and group rows take every span, e.g. all 3 in a 3-column grid, and
                    // content rows take one.
                    return isHeaderType(adapter.getItemViewType(position)) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private void bindCharacter(final ChannelContentHolder holder, int sectionIndex, int charaterIndex) {
        // The indices come from getSectionIndex and getCharacterIndex, so the offsets must match
        // the current sections or get throws.
        final com.privavex.app.newentity.Character character = sections.get(
                sectionIndex).getCharacters().get(charaterIndex);

        holder.nameText.setText(character.getName());
        holder.likeText.setText(character.getName());
        holder.lookText.setText(character.getName());

        Resources resources = holder.itemView.getResources();
        resources.getDimensionPixelOffset(R.dimen.hero_avatar_size);
        resources.getDimensionPixelOffset(R.dimen.hero_avatar_border);
        // The listener is replaced on each bind and starts VRVideoDetailActivity with no extras.
        holder.avatarImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tagIcon.getContext().startActivity(
                        new Intent(holder.tagIcon.getContext(),
                                VRVideoDetailActivity.class));
            }
       });
        ImageLoader.displayImage(holder.avatarImage.getContext(), holder.avatarImage, character.getAvatar());
    }

    private void bindChannelGroup(final ChannelGroupHolder holder, final int section) {
        // Only the more text's click is bound here; section is captured for the toast text.
        holder.moreText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.moreText.getContext().startActivity(new Intent(holder.moreText.getContext(), VRVideoDetailActivity.class));
                Toast.makeText(holder.moreText.getContext().getApplicationContext(),"点击了 " +section, Toast.LENGTH_SHORT).show();
            }
       });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                bindHeader((HeaderHolder) viewHolder);
                break;
            case TYPE_CHANNEL_GROUP:
                bindChannelGroup((ChannelGroupHolder) viewHolder,
                        getSectionIndex(position));
                break;
            case TYPE_CONTENT:
                bindCharacter((ChannelContentHolder) viewHolder,
                        getSectionIndex(position),
                        getCharacterIndex(position));
                break;
        }

    }

    private void bindHeader(final HeaderHolder holder) {
        holder.fansCount.setText("9900");
        // The hot tag image is cleared when hotCharacters is empty.
        if (!hotCharacters.isEmpty()) {
            com.privavex.app.newentity.Character character = hotCharacters.get(0);
            ImageLoader.displayImage(holder.hotTagIcon.getContext(), holder.hotTagIcon, character.getAvatar());
        } else {
            holder.hotTagIcon.setImageDrawable(null);
        }
        // Tapping the focus icon only shows a toast.
        holder.focusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(holder.focusIcon.getContext().getApplicationContext(),"点击了 " , Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                View header = inflateItem(parent, R.layout.item_header);
                holder = new HeaderHolder(header);
                break;
            case TYPE_CHANNEL_GROUP:
                View group = inflateItem(parent, R.layout.item_channel_group);
                holder = new ChannelGroupHolder(group);
                break;
            case TYPE_CONTENT:
                View content = inflateItem(parent, R.layout.item_channel_content);
                holder = new ChannelContentHolder(content);
                break;
            default:
                throw new IllegalArgumentException("Wrong type!");
        }

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // header and group rows span the full width in a staggered grid
        if (isHeaderType(getItemViewType(holder.getLayoutPosition()))) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Grid layouts are covered by the span lookup instead, and views with other layout
            // params are left unchanged.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p =
                        (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * Clears both lists first, so the append in setSections yields exactly the new sections.
     * hotCharacters is refilled before setSections triggers the refresh, so the header binds with
     * the new hot list.
     */
    public void setData(List<com.privavex.app.newentity.Character> hotCharacters, List<Section> sections) {
        this.hotCharacters.clear();
        this.sections.clear();
        this.hotCharacters.addAll(hotCharacters);
        setSections(sections);
    }

    /**
     * Both banner methods do nothing while bannerAdapter is null.
     */
    public void startBanner(){
        if (bannerAdapter!=null){
            bannerAdapter.startAutoScroll();
        }
    }
    public void stopBanner(){
        if (bannerAdapter!=null){
            bannerAdapter.stopAutoScroll();
        }
    }
    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView hotTagIcon;
        ImageView focusIcon;
        TextView fansCount;

        public HeaderHolder(View itemView) {
            super(itemView);
            hotTagIcon = (ImageView) itemView.findViewById(R.id.imgHotTag);
            focusIcon = (ImageView) itemView.findViewById(R.id.imgFocus);
            fansCount = (TextView) itemView.findViewById(R.id.tvFans);
        }
    }

    static class ChannelGroupHolder extends RecyclerView.ViewHolder {
        TextView hotTagText;
        TextView moreText;

        public ChannelGroupHolder(View itemView) {
            super(itemView);
            hotTagText = (TextView) itemView.findViewById(R.id.tvHotTag);
            moreText = (TextView) itemView.findViewById(R.id.tvMore);
        }
    }

    static class ChannelContentHolder extends RecyclerView.ViewHolder {
        ImageView tagIcon;
        TextView nameText;
        TextView likeText;
        TextView lookText;
        ImageView avatarImage;

        public ChannelContentHolder(View itemView) {
            super(itemView);
            tagIcon = (ImageView) itemView.findViewById(R.id.imgTag);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            likeText = (TextView) itemView.findViewById(R.id.tvLike);
            lookText = (TextView) itemView.findViewById(R.id.tvLook);
            avatarImage = (ImageView) itemView.findViewById(R.id.imgAvatar);
        }
    }
}
