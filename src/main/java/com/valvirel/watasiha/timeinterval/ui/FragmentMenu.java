/*
 * An overflow icon that opens a popup menu of export, backup, restore, shortcut, copy and share
 * actions. createMenu builds the popup and wires its clicks, and it must be called before the icon
 * is tapped because the popup field stays null until then. The actions that work on found records
 * go through the optional CallBack. When no callback is set, those three entries are disabled each
 * time the menu opens and their click branches do nothing. The remaining actions go straight to
 * MainController.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.MainController;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.database.ExportCsv;

public class FragmentMenu extends AppCompatImageView {

    private PopupMenu popupMenu;
    private CallBack callBack;
    /**
     * Created on first use and then reused for every later export, whether of found records or of
     * all records.
     */
    private ExportCsv exportCsv;

    public interface CallBack{
        void setFindingConditionOfCsv(ExportCsv exportCsv);
        void copyAllOfFound();
        void shareAllOfFound();
    }

    public FragmentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_baseline_more_vert_24);
    }

    public void setFindingAllCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    public void createMenu(final MainActivity mainActivity, final MainController mainController){
        this.popupMenu = new PopupMenu(mainActivity, this);
        popupMenu.getMenuInflater().inflate(R.menu.fragment_menu, popupMenu.getMenu());
        // The copy and share titles get a suffix marking them as actions on all found records; see
        // setTitleAllOfFound.
        setTitleAllOfFound(mainActivity, R.id.copy_to_clipboard_all, R.string.copy_to_clipboard);
        setTitleAllOfFound(mainActivity, R.id.share_all, R.string.share);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.export_csv_found_records:
                        if(callBack != null){
                            // The callback fills in the export conditions before the CSV is
                            // created from that same object.
                            callBack.setFindingConditionOfCsv(getExportCsv());
                            mainController.createCsv(getExportCsv());
                        }
                        break;
                    case R.id.export_csv_all:
                        // setAll is applied to the shared ExportCsv instance, which is then handed
                        // to createCsv.
                        getExportCsv().setAll();
                        mainController.createCsv(getExportCsv());
                        break;
                    case R.id.create_backup:
                        mainController.createBackup();
                        break;
                    case R.id.restore_backup:
                        mainController.loadBackup();
                        break;
                    case R.id.shortcut_register:
                        mainController.registerShortCut();
                        break;
                    case R.id.copy_to_clipboard_all:
                        if(callBack != null){
                            callBack.copyAllOfFound();
                        }
                        break;
                    case R.id.share_all:
                        if(callBack != null){
                            callBack.shareAllOfFound();
                        }
                        break;
                }
                return false;
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled state is recomputed on every open, so setting or clearing the
                // callback later takes effect the next time the menu is shown.
                boolean hasCallback = callBack != null;
                popupMenu.getMenu().findItem(R.id.export_csv_found_records).setEnabled(hasCallback);
                popupMenu.getMenu().findItem(R.id.copy_to_clipboard_all).setEnabled(hasCallback);
                popupMenu.getMenu().findItem(R.id.share_all).setEnabled(hasCallback);
                popupMenu.show();
            }
        });
    }

    private void setTitleAllOfFound(Context context, int id_itemId, int id_string) {
        // If copy_to_clipboard reads Copy and all_of_found_record reads all found, the title
        // becomes "Copy (all found)".
        popupMenu.getMenu().findItem(id_itemId).setTitle(context.getString(id_string) + " (" + context.getString(R.string.all_of_found_record) + ")");
    }

    private ExportCsv getExportCsv(){
        if(exportCsv == null){
            exportCsv = new ExportCsv();
        }
        return exportCsv;
    }
}
