/*
 * Builds the main screen on top of the banner handling inherited from AdActivity. onCreate creates
 * the MainModel and binds the tag address bar to it, then MainController.init calls back into
 * initViews and registers this activity as the model's tag-edit observer. initViews wires the
 * bottom navigation, the fragment menu and the shortcut list, whose item count decides whether its
 * toggle button shows. Tag-edit outcomes arrive through the observer callbacks and mostly end in a
 * toast, while file-picker results are routed to the controller by request code.
 */
package com.valvirel.watasiha.timeinterval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.ui.FragmentMenu;
import com.valvirel.watasiha.timeinterval.ui.TagAddressBar;
import com.valvirel.watasiha.timeinterval.ui.TagShortcutRecyclerView;
import com.valvirel.watasiha.timeinterval.ui.mView;
import com.valvirel.watasiha.timeinterval.widget.NewAppWidget;

public class MainActivity extends AdActivity implements MainModel.TagEditObserver, myDatabase.ErrorListener {

  /**
   * Raised on every navigation destination change; only one listener is held, and each call to
   * setDestinationChangeListener replaces the previous one.
   */
  public interface DestinationChangeListener {
    void onChange();
  }
  private DestinationChangeListener destinationChangeListener;

  /**
   * These request codes are passed to startActivityForResult by MainController and matched again
   * in onActivityResult, so both sides must use these constants.
   */
  static final int REQUEST_CREATE_FILE = 4;
  static final int REQUEST_OPEN_FILE = 6;
  private TagAddressBar tagAddressBar;
  private FragmentMenu fragmentMenu;
  private TagShortcutRecyclerView tagShortcutRecyclerView;
  private MainModel mainModel;
  private MainController controller;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate must run first because AdActivity calls setContentView with getLayoutResId
    // there; without it, every findViewById below would return null.
    super.onCreate(savedInstanceState);
    mView.hideActionBar(this);
    mainModel = new MainModel(this);
    tagAddressBar = findViewById(R.id.tag_address);
    // The address bar is initialised before controller.init, because initViews hands
    // getTagAddressBar() to the shortcut list.
    tagAddressBar.init(mainModel.getTagAddressBarModel());
    controller = new MainController(this, mainModel);
    controller.init();
    getDatabase().setErrorListener(this);
  }

  void initViews() {
    BottomNavigationView navView = findViewById(R.id.nav_view);
    // Passing each menu ID as a set of Ids because each
    // menu should be considered as top level destinations.
    AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
        R.id.navigation_home, R.id.navigation_calender, R.id.navigation_timeline, R.id.navigation_statistics
    ).build();
    NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
    NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
    NavigationUI.setupWithNavController(navView, navController);

    // Forwards each destination change to the optional listener; with no listener set, only the
    // log line runs.
    navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
      @Override
      public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        if (destinationChangeListener != null) {
          destinationChangeListener.onChange();
        }
        Log.e("test","onDestinationChanged");
      }
    });
    fragmentMenu = findViewById(R.id.fragment_menu);
    fragmentMenu.createMenu(this, controller);

    tagShortcutRecyclerView = findViewById(R.id.shortcuts_rv);
    Button shortcutSwitch = findViewById(R.id.shortcutVisibilitySwitch);
    // Shows the toggle button only while the list has items, for example size 3 shows it and size
    // 0 hides it.
    tagShortcutRecyclerView.setOnSizeChangeListener(new TagShortcutRecyclerView.OnSizeChangeListener() {
      @Override
      public void onSizeChange(int size) {
        if (size > 0) {
          shortcutSwitch.setVisibility(View.VISIBLE);
        } else {
          shortcutSwitch.setVisibility(View.GONE);
        }
      }
    });
    shortcutSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchShortcutVisibility();
      }
    });
    // The shortcut list reads from the database and is given the address bar initialised earlier
    // in onCreate.
    tagShortcutRecyclerView.init(getDatabase(), getTagAddressBar());
  }

  public void showSuccessOrFailToast(boolean success) {
    if (success) {
      Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Any state other than VISIBLE, including INVISIBLE, switches the list to VISIBLE.
   */
  public void switchShortcutVisibility() {
    if (tagShortcutRecyclerView.getVisibility() == View.VISIBLE) {
      tagShortcutRecyclerView.setVisibility(View.GONE);
    } else {
      tagShortcutRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  public TagAddressBar getTagAddressBar() {
    return tagAddressBar;
  }

  public FragmentMenu getFragmentMenu() {
    return fragmentMenu;
  }

  /**
   * Delegates to the controller, so it only works once onCreate has assigned the controller.
   */
  public myDatabase getDatabase() {
    return controller.getDatabase();
  }

  public MainModel getMainModel() {
    return mainModel;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);

    // A result is acted on only when it is RESULT_OK and carries data; cancelled pickers or null
    // data are ignored silently.
    if (requestCode == REQUEST_CREATE_FILE) {
      if (resultCode == Activity.RESULT_OK) {
        if (resultData != null) {
          controller.createExportFile(resultData);
        }
      }
    } else if (requestCode == REQUEST_OPEN_FILE) {
      if (resultCode == Activity.RESULT_OK) {
        if (resultData != null) {
          controller.loadBackupFile(resultData);
        }
      }
    }
  }

  @Override
  public void onPause() {
    // super.onPause cancels the pending banner callback; after that the widget is refreshed and
    // the current address and shortcut visibility are saved.
    super.onPause();
    NewAppWidget.updateAppearance(this);
    getTagAddressBar().saveCurrentId();
    tagShortcutRecyclerView.saveVisibility();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the observer registration made in MainController.init.
    mainModel.removeTagEditObserver(this);
  }

  public void setDestinationChangeListener(DestinationChangeListener l) {
    destinationChangeListener = l;
  }

  /**
   * This is the tag-creation callback, not the lifecycle method; only a failure produces a toast.
   */
  @Override
  public void onCreate(boolean isSucceed) {
    if (!isSucceed) {
      Toast.makeText(this, R.string.fail_to_creating_tag, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * On success the shortcut list is refreshed for the changed tag; a toast reports either outcome.
   */
  @Override
  public void onUpdate(Tag tag, boolean isSucceed) {
    if (isSucceed) {
      tagShortcutRecyclerView.onTagUpdate(tag);
    }
    showSuccessOrFailToast(isSucceed);
  }

  @Override
  public void onDelete(Tag tag, boolean isSucceed) {
    if (isSucceed) {
      tagShortcutRecyclerView.onTagDelete();
    }
    showSuccessOrFailToast(isSucceed);
  }

  @Override
  public void onMoveTag(Tag tag, boolean isSucceed) {
    showSuccessOrFailToast(isSucceed);
  }

  /**
   * A successful registration reloads the shortcut list before the result toast.
   */
  @Override
  public void onRegisterShortcut(int address, boolean isSucceed) {
    if (isSucceed) {
      tagShortcutRecyclerView.setTagShortcut();
    }
    showSuccessOrFailToast(isSucceed);
  }

  /**
   * Called by the database through the listener set in onCreate; messageId is a string resource
   * shown as a long toast.
   */
  @Override
  public void onError(int messageId) {
    Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show();
  }

  @Override
  public void onInvalidNameEntered() {
    Toast.makeText(this ,R.string.error_invalid_name_entered, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSetColumnNun(int customColumnNum) {

  }

  /**
   * AdActivity.onCreate inflates this layout, so it must contain every view looked up by id in
   * this class and in AdActivity.
   */
  @Override
  public int getLayoutResId() {
    return R.layout.activity_main;
  }
}
