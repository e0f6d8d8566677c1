package reactnative.googlecast;

import android.view.Menu;
import android.view.MenuItem;

import app.protobuf.FeatureFlag;
import app.protobuf.FeatureFlags;

import com.google.android.gms.cast.framework.CastButtonFactory;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import com.google.android.gms.common.internal.Preconditions;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Objects;

import garrator.net.garrator.R;

/**
 * Expanded controller whose options menu carries a media route button wired through
 * CastButtonFactory.
 */
public class CastExpandedControllerActivity extends ExpandedControllerActivity {

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The base menu is built first, and the cast menu is inflated on top of it.
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.cast_expanded_controller_menu, menu);

    // Sets up the media route button of the menu and keeps a weak reference to its item.
    Preconditions.checkMainThread("Must be called from the main thread.");
    Objects.requireNonNull(menu, "null reference");
    MenuItem item = menu.findItem(R.id.media_route_menu_item);
    // The inflated menu must contain the route item, otherwise setup fails with the item ID in the
    // message.
    if (item == null) {
      throw new IllegalArgumentException(String.format(Locale.ROOT,
          "menu doesn't contain a menu item whose ID is %d.",
          R.id.media_route_menu_item));
    }
    try {
      // The factory's IllegalArgumentException is rethrown with a message naming the menu item ID.
      // The factory keeps its own weak reference to the item once setup succeeded.
      CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException(String.format(Locale.ROOT,
          "menu item with ID %d doesn't have a MediaRouteActionProvider.",
          R.id.media_route_menu_item));
    }

    FeatureFlags.record(FeatureFlag.CAST_DEFAULT_MEDIA_ROUTER_DIALOG);

    // Returning true lets the menu be displayed.
    return true;
  }
}
