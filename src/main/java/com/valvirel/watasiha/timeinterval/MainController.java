/*
 * Mediates between MainActivity and MainModel: init builds the activity's views and registers the
 * activity for tag-edit callbacks, and the export and restore actions open system document pickers
 * whose results return through MainActivity.onActivityResult. createBackup and createCsv store the
 * chosen Export in a field before opening the save picker, and createExportFile reads it later to
 * pick the ExportIntentService action. A restore checks that the chosen file yields a non-empty
 * cursor before LoadBackup runs.
 */
package com.valvirel.watasiha.timeinterval;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.valvirel.watasiha.timeinterval.database.Export;
import com.valvirel.watasiha.timeinterval.database.ExportBackup;
import com.valvirel.watasiha.timeinterval.database.ExportCsv;
import com.valvirel.watasiha.timeinterval.database.ExportIntentService;
import com.valvirel.watasiha.timeinterval.database.LoadBackup;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

public class MainController {
  /* Mainまわりの処理をおこなう */
  MainActivity mainActivity;
  MainModel mainModel;
  private Export export;

  public MainController(MainActivity mainActivity, MainModel mainModel) {
    this.mainActivity = mainActivity;
    this.mainModel = mainModel;
  }

  public void init() {
    mainActivity.initViews();
    mainModel.registerTagEditObserver(mainActivity);
  }

  public myDatabase getDatabase() {
    return mainModel.getDatabase();
  }

  /**
   * Registers a shortcut for the tag address id the model currently holds.
   */
  public void registerShortCut() {
    mainModel.registerShortcut(mainModel.getCurrentTagAddressId());
  }

  public void switchShortcutVisibility() {
    mainActivity.switchShortcutVisibility();
  }

  private void createDocument(String defaultName) {
      Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

      intent.setType("*/*");

      intent.putExtra(Intent.EXTRA_TITLE, defaultName);

      intent.addCategory(Intent.CATEGORY_OPENABLE);

      mainActivity.startActivityForResult(Intent.createChooser(intent, "Create a file"), MainActivity.REQUEST_CREATE_FILE);
  }

  public void createBackup() {
    export = new ExportBackup();
    // The suggested backup file name is the database's own name.
    createDocument(getDatabase().getDatabaseName());
  }

  public void createCsv(ExportCsv exportCsv) {
    this.export = exportCsv;
    createDocument("timeInterval.csv");
  }

  public void loadBackup() {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

    intent.setType("*/*");

    intent.addCategory(Intent.CATEGORY_OPENABLE);

    mainActivity.startActivityForResult(Intent.createChooser(intent, "Open a file"), MainActivity.REQUEST_OPEN_FILE);
  }


  void createExportFile(Intent resultData) {
    Uri uri = resultData.getData();
    if (uri != null) {
      // The picked location is used for the export stored most recently; if neither create method
      // ran first, export is null and nothing starts.
      if (export instanceof ExportBackup) {
        ExportIntentService.startActionCreateBackup(mainActivity, uri);
      } else if (export instanceof ExportCsv) {
        ExportCsv exportCsv = (ExportCsv) export;
        ExportIntentService.startActionExportCsv(mainActivity, uri, exportCsv.getTagId(), exportCsv.getFrom(), exportCsv.getTo(), exportCsv.getMemoFilter());
      }
    }
  }

  void loadBackupFile(Intent resultData) {
    Uri uri = resultData.getData();
    if (uri != null) {
      // The query is used only to check that the file can be read and has at least one row; any
      // exception shows the fail toast, and the cursor is closed in finally on every path.
      Cursor cursor = mainActivity.getContentResolver().query(uri, null, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          // On success the database is told about the load and the activity finishes; on failure
          // only a toast is shown.
          new LoadBackup().execute(mainActivity, uri, getDatabase(), new LoadBackup.Callback() {
            @Override
            public void onSuccess() {
              Toast.makeText(mainActivity, R.string.success, Toast.LENGTH_SHORT).show();
              getDatabase().onLoadBackup(mainActivity);
              mainActivity.finish();
            }

            @Override
            public void onFail() {
              Toast.makeText(mainActivity, R.string.fail, Toast.LENGTH_SHORT).show();
            }
          });
        }
      } catch (Exception e) {
        Toast.makeText(mainActivity, R.string.fail, Toast.LENGTH_SHORT).show();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
  }
}
