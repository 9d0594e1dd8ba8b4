/*
 * Feeds a list view with live TV channels taken from the all-channels group when the adapter is
 * built, and can switch to a filtered subset. getView inflates or recycles a row and fills in its
 * number, name and favourite icon. It styles the row at selectedPosition as focused and puts a
 * tick on highlightedPosition when activeGroup equals selectedGroup. A delayed runnable then
 * scales the row. Taps go to LiveTvActivity.selectChannelAt with the row position, and getFilter
 * hands out a ChannelFilter built around this adapter.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the live TV channel list. The SelectionProvider index is selectedPosition.
 * highlightedPosition marks the row with the tick icon.
 */
public final class ChannelSearchAdapter extends BaseAdapter implements SelectionProvider, Filterable {
  /**
   * getView draws the tick only while this equals selectedGroup; both are private ints that start
   * at 0.
   */
  private  int activeGroup ;
  private  int selectedGroup;
  private int numberColor;
  private int focusedNumberColor;
  private  int selectedColor;
  private int greyColor;

  /**
   * Public so a filter can replace it with its matches; getCount treats null as an empty list.
   */
  public List<Channel> channels;
  List<Channel> allChannels;

  /**
   * Any non-zero value makes getCount and getChannel read filteredChannels instead of channels.
   */
  private int filtering = 0;

  /**
   * Starts empty, so turning filtering on before it is filled gives a count of 0.
   */
  private List<Channel> filteredChannels = new ArrayList<>();

  /**
   * Scale factors for the delayed animation in getView: the focused row grows 2% wider and 20%
   * taller, and other rows go back to 1.
   */
  float scaleXFocused = 1.02f;
  float scaleYFocused = 1.20f;
  float scaleNormal = 1f;

  /**
   * A Handler built without a Looper argument binds to the looper of the thread that creates it,
   * so the adapter must be built on a looper thread such as the main thread, and the animations
   * run there.
   */
  private Handler handler = new Handler();
  /**
   * Holds only the most recently posted animation, because every getView call replaces it.
   */
  private Runnable pendingAnimation;

  //region Fields
  Context context;
  /**
   * The row drawn as focused and returned by getSelectedIndex; positions start at 0, and so does
   * the field.
   */
  public int selectedPosition;
  public int highlightedPosition;

  //endregion

  public ChannelSearchAdapter(Context context) {
      // Both lists start from the same getChannels() result. ChannelFilter searches allChannels
      // and replaces channels with its matches.
      channels = AppChannels.INSTANCE.getAllChannelsGroup().getChannels();
      allChannels = AppChannels.INSTANCE.getAllChannelsGroup().getChannels();
      this.context = context;
      // -1 matches no row, because positions start at 0.
      highlightedPosition = -1;
      // Colours are resolved once here so that getView does not look up resources for every row.
      numberColor = ContextCompat.getColor(this.context, R.color.tv_number_color);
      focusedNumberColor = ContextCompat.getColor(this.context, R.color.focused_tv_number_color);
      selectedColor = ContextCompat.getColor(this.context, R.color.item_selected);
      greyColor = ContextCompat.getColor(this.context, R.color.grey);
  }

  @Override
  public int getCount() {
    // The filtered list takes priority whenever filtering is set, even when it is empty.
    if (filtering != 0) {
      return filteredChannels.size();
    } else if (channels != null) {
      return channels.size();
    } else {
      return 0;
    }
  }

  @Override
  public Object getItem(int position) {
    return getChannel(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so ids do not tell rows apart.
    return 0L;
  }

  /**
   * Negative positions return null.
   */
  public Channel getChannel(int position) {
    if (position > channels.size() || position < 0) {
      return null;
    }

    if (filtering != 0) {
      return filteredChannels.get(position);
    } else {
      return channels.get(position);
    }
  }

  /**
   * Every row reports itself disabled. Taps are handled by the click listener that getView sets on
   * each row.
   */
  @Override
  public boolean isEnabled(int position) {
    return false;
  }

  @Override
  public View getView(final int position, View view, final ViewGroup parent) {

    // The holder is built only when a row is inflated. Recycled rows carry it in their tag.
    ChannelViewHolder holder;
    if (view == null) {
      // Inflated with a null root, so the layout_ attributes on the XML root are not applied from
      // a parent.
      view = ViewGroup.inflate(context, R.layout.layout_item, null);
      holder = new ChannelViewHolder();
      holder.numberText = (TextView) view.findViewById(R.id.number);
      holder.nameText = (TextView) view.findViewById(R.id.itemName);
      holder.favIcon = (ImageView) view.findViewById(R.id.fav);
      holder.selectedIcon = (ImageView)view.findViewById(R.id.bein_selected_channel);
      view.setTag(holder);
    } else {
      holder = (ChannelViewHolder) view.getTag();
    }

    // Numbers are one-based: position 0 shows "1".
    holder.numberText.setText(String.valueOf(position + 1));
    // The number and the channel come from the same position, so with filtering on, the number is
    // the row's place in the filtered list.
    Channel channel = getChannel(position);
    holder.nameText.setText(channel.getName());

    if (channel.isFavorite()) {
      holder.favIcon.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the icon's space in the row whether or not the channel is a favorite.
      holder.favIcon.setVisibility(View.INVISIBLE);
    }

    final View itemView = view;

    // The scale runs 100 ms later on this adapter's handler. It compares against selectedPosition
    // as it is then, not at bind time.
    pendingAnimation = new Runnable() {
      @Override
      public void run() {

        itemView.animate()
            .scaleX(position == selectedPosition ? scaleXFocused : scaleNormal)
            .scaleY(position == selectedPosition ? scaleYFocused : scaleNormal)
            .start();
      }
    };
    // Example: a row bound at position 3 while selectedPosition is 2 still grows if
    // selectedPosition becomes 3 within the 100 ms.
    handler.postDelayed(pendingAnimation, 100);

    // The else branch must reset background, colours and marquee selection, because a recycled row
    // may still carry the selected styling.
    if (position == selectedPosition) {
      // Lifts the focused row above its neighbours on API 21 and later, so its taller scale draws
      // over them.
      ViewCompat.setTranslationZ(view, 10.0f);
      // setBackground exists from API 16; older versions take setBackgroundDrawable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        view.setBackground(context.getResources().getDrawable(R.drawable.bein_focused_channel));
      } else {
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bein_focused_channel));
      }
      holder.numberText.setTextColor(focusedNumberColor);
      holder.nameText.setTextColor(focusedNumberColor);
      // Marquee scrolling runs only while the TextView is selected, which is why setSelected(true)
      // follows.
      holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      holder.nameText.setSelected(true);
    } else {
      view.setBackgroundResource(0);
      holder.nameText.setSelected(false);
      holder.numberText.setTextColor(greyColor);
      holder.nameText.setTextColor(greyColor);
    }

    // The tick shows only while activeGroup equals selectedGroup and this row is
    // highlightedPosition.
    if (activeGroup == selectedGroup  && position == highlightedPosition) {
      view.setSelected(true);
      holder.selectedIcon.setVisibility(View.VISIBLE);
    } else {
      view.setSelected(false);
      holder.selectedIcon.setVisibility(View.GONE);
    }

    // A new listener on every bind captures this bind's position, so a recycled row never reports
    // the position it showed before.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps are forwarded only when the context is a LiveTvActivity. Otherwise they do nothing.
        if (context instanceof LiveTvActivity){
          ((LiveTvActivity)context).selectChannelAt(position);
        }
      }
    });

    return view;
  }

  @Override
  public int getSelectedIndex() {
    return selectedPosition;
  }

  /**
   * A new filter on every call; it searches allChannels by name.
   */
  @Override
  public Filter getFilter() {
    return new ChannelFilter(this);
  }
}
