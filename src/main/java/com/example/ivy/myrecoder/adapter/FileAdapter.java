/*
 * Binds a list of RecFile recordings to RecyclerView rows, lets one row be selected to reveal its
 * share, rename and delete actions, and carries those actions out. The list is held by reference
 * and shared with the caller. Rename and delete change the file on disk, the LitePal row and the
 * list entry, then call notifyDataSetChanged so every row is rebound. selectedPosition and
 * highlightedId decide how each row is drawn. Both dialogs live in the single dialog field, which
 * the edit-tap guard and the dialog buttons read. Deleting also updates the save_size counter and
 * default next name and tells UpdateInformer.
 */
package com.example.ivy.myrecoder.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.SdkEnv;
import com.example.ivy.myrecoder.R;
import com.example.ivy.myrecoder.bean.RecFile;
import com.example.ivy.myrecoder.fragment.PlayFragment;
import com.example.ivy.myrecoder.fragment.UpdateInformer;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.StoragePaths;
import com.example.ivy.myrecoder.util.Tools;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FileAdapter extends
        RecyclerView.Adapter {
    /**
     * Read once in the constructor, so a theme change applies only to a new adapter; it picks the
     * dialog drawables.
     */
    private final boolean dayMode;
    private Context context;
    private List<RecFile> recFiles;
    private PlayFragment playFragment;
    /**
     * Position of the expanded row; the initial negative value matches no position, so no row
     * starts expanded.
     */
    public int selectedPosition = -1001;
    /**
     * Id of the record drawn with the red marker; -1000 means none and is restored when that
     * record is deleted.
     */
    public int highlightedId = -1000;
    /**
     * Set when a delete tap opens a dialog and cleared by that dialog's dismiss listener, so
     * repeated taps open one delete dialog at a time.
     */
    private boolean deleteInProgress = false;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyHolder instances.
        bindHolder((MyHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup, viewType);
    }

    public FileAdapter(Context context, List recFiles, PlayFragment playFragment) {
        this.context = context;
        // The list reference is kept as given, so removals in deleteRecord act on the caller's
        // list.
        this.recFiles = recFiles;
        this.playFragment = playFragment;

        dayMode = (boolean) SharedPreferencesUtils.getPreference(this.context, "is_day", false);
    }

    /**
     * Replaces the list reference without notifying; callers must refresh the view themselves.
     */
    public void setRecFiles(List recFiles) {
        this.recFiles = recFiles;
    }

    public List<RecFile> getRecFiles() {
        return recFiles;
    }

    /**
     * viewType is ignored: every row uses list_item.
     */
    public FileAdapter.MyHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context)
                .inflate(R.layout.list_item, parent, false);
        return new MyHolder(convertView);
    }

    /**
     * The listeners capture the bound position, not the record; this stays correct because every
     * change here calls notifyDataSetChanged, which rebinds each row with its current position.
     */
    public void bindHolder(@NonNull final MyHolder holder, final int position) {
        holder.nameView.setText(recFiles.get(position).getName());
        holder.sizeView.setText(recFiles.get(position).getSize());
        holder.timeView.setText(recFiles.get(position).getTime());
        holder.whenView.setText(recFiles.get(position).getWhen());

        // The selected row shows its action bar on the A4 theme colour and hides the point icon;
        // others collapse and use A1. The red marker is hidden in both branches so a recycled
        // holder doesn't carry it over, then shown below only for highlightedId.
        if (position == selectedPosition) {
            holder.itemBottom.setVisibility(View.VISIBLE);
            holder.itemRoot.setBackgroundColor(Tools.resolveThemeAttr(context, R.attr.A4));
            holder.pointView.setVisibility(View.INVISIBLE);
            holder.newRedView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemBottom.setVisibility(View.GONE);
            holder.itemRoot.setBackgroundColor(Tools.resolveThemeAttr(context, R.attr.A1));
            holder.pointView.setVisibility(View.VISIBLE);
            holder.newRedView.setVisibility(View.INVISIBLE);
        }

        if (recFiles.get(position).getId() == highlightedId) {
            holder.newRedView.setVisibility(View.VISIBLE);
        }

        holder.pointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting through the point icon leaves playback alone, unlike a tap on the row
                // itself.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row resets the player, when there is one, before the list is redrawn
                // with this row expanded.
                selectedPosition = position;
                if (playFragment != null)
                    playFragment.resetPlayer();
                notifyDataSetChanged();
            }
        });

        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFile(recFiles.get(position).getPath());
            }
        });

        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap while a dialog shows opens no second one over it.
                if (dialog != null && dialog.isShowing())
                    return;
                showRenameDialog(position);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteInProgress)
                    return;

                deleteInProgress = true;
                showDeleteDialog(position);
            }
        });

        holder.pointLargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "more Click", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sure deletes and dismisses; cancel and close only dismiss. Every path goes through dismiss,
     * so the dismiss listener is where deleteInProgress is cleared, and outside touches are
     * disabled.
     */
    private void showDeleteDialog(final int position) {
        View layout = View.inflate(context, R.layout.dialog_delete, null);
        LinearLayout root = layout.findViewById(R.id.root);
        TextView sure = layout.findViewById(R.id.sure);
        TextView cancel = layout.findViewById(R.id.not_now_delete);
        if (dayMode) {
            root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_dialog_rank2));
            sure.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_1));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.button_background_2));
        } else {
            root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_dialog_rank));
            sure.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_1_2));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.button_background_2_2));
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecord(position);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Stored in the shared dialog field, which the button handlers above read when they run.
        dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                deleteInProgress = false;
            }
        });
        // The window is sized and given its content after show(); setContentView on the window
        // replaces the dialog's own layout with the inflated one.
        dialog.show();

        // Sizes the dialog to the real full display of the activity from SdkEnv.getActivity(),
        // system bar areas included.
        DisplayMetrics dm = new DisplayMetrics();
        SdkEnv.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        // 全屏显示对话框，隐藏导航栏
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // IMMERSIVE_STICKY exists from API 19; older versions fall back to LOW_PROFILE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);
    }


    @Override
    public int getItemCount() {
        // Counts the in-memory list, which deleteRecord shrinks directly.
        return recFiles.size();
    }

    /**
     * Looks up each child view once when the row is inflated, so binding does no searching.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView nameView, sizeView, timeView, whenView;
        private ImageView pointView, pointLargeView, editView, deleteView, shareView, newRedView;
        private LinearLayout itemRoot, itemBottom;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
            whenView = itemView.findViewById(R.id.when);
            timeView = itemView.findViewById(R.id.time);
            pointView = itemView.findViewById(R.id.point);
            pointLargeView = itemView.findViewById(R.id.point_large);
            editView = itemView.findViewById(R.id.edit);
            shareView = itemView.findViewById(R.id.share);
            deleteView = itemView.findViewById(R.id.delete);
            itemRoot = itemView.findViewById(R.id.list_item_root);
            itemBottom = itemView.findViewById(R.id.item_bottom);
            newRedView = itemView.findViewById(R.id.new_red);
        }
    }

    /**
     * Shared by both dialogs; it refers only to the most recently created one.
     */
    private AlertDialog dialog;

    /**
     * Uses the same shared dialog field. Sure dismisses first, then reads the typed text and
     * renames, and the edit-tap guard stops a second dialog while this one shows.
     */
    private void showRenameDialog(final int position) {
        View layout = View.inflate(context, R.layout.dialog_rename, null);
        LinearLayout root = layout.findViewById(R.id.root);
        TextView sure = layout.findViewById(R.id.sure);
        TextView cancel = layout.findViewById(R.id.cancel);
        if (dayMode) {
            root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_dialog_rank2));
            sure.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_1));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.button_background_2));
        } else {
            root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_dialog_rank));
            sure.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_1_2));
            cancel.setBackground(context.getResources().getDrawable(R.drawable.button_background_2_2));
        }
        final EditText nameInput = layout.findViewById(R.id.edit_text);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String newFileName = nameInput.getText().toString();
                renameRecord(newFileName, position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        SdkEnv.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // 清除 FLAG_ALT_FOCUSABLE_IM 标志，让编辑框拥有输入能力
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(131109);
        dialog.getWindow().setContentView(layout);
    }

    /**
     * An empty name, a missing file and a name another file has are rejected. The new path is
     * always rebuilt inside recordDirPath with ".wav"; for example, "Memo" becomes recordDirPath +
     * "/Memo.wav", whatever folder the file was in before.
     */
    private void renameRecord(final String newName, final int position) {

        // An empty name only shows a toast; nothing on disk or in the database changes.
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(context, context.getString(R.string.name_cant_be_empty), Toast.LENGTH_SHORT).show();
        } else {
            //更新文件名
            File recordFile = new File(recFiles.get(position).getPath());
            File newFile = new File(StoragePaths.recordDirPath + "/" + newName + ".wav");
            if (recordFile.exists()) {
                // A file that already has the new name is never replaced, and a failed rename
                // leaves the record and the list as they were.
                if (newFile.exists() || !recordFile.renameTo(newFile))
                    return;
            } else {
                Toast.makeText(context, R.string.fail_file_is_not_exists, Toast.LENGTH_SHORT).show();
                return;
            }

            // The database row and the in-memory entry are updated together so the list matches
            // the stored record, once the file has the new name.
            ContentValues values = new ContentValues();
            values.put("name", newName);
            values.put("path", newFile.getPath());
            DataSupport.update(RecFile.class, values, recFiles.get(position).getId());
            recFiles.get(position).setName(newName);
            recFiles.get(position).setPath(newFile.getPath());
            // Rebinds all rows so the new name shows.
            notifyDataSetChanged();

        }
    }

    private void deleteRecord(final int position) {
        Log.e("klt", "deleteFile: ");
        // The database row is removed before the file, and the counter is decremented only when
        // the file existed. save_size counts the recordings: if it was 5 it becomes 4, and the
        // next default name is "<defaultFileName> #5".
        DataSupport.delete(RecFile.class, recFiles.get(position).getId());

        File recordFile = new File(recFiles.get(position).getPath());
        if (recordFile.exists()) {
            recordFile.delete();

            int newSize = (int) SharedPreferencesUtils.getPreference(context, "save_size", 0) - 1;
            SharedPreferencesUtils.putPreference(context,
                    "fragment_name"
                    , context.getString(R.string.defaultFileName) + " #" + (newSize + 1));
            SharedPreferencesUtils.putPreference(context,
                    "save_size"
                    , newSize);

            // Tells UpdateInformer the next default name and number, matching the preferences just
            // written.
            UpdateInformer.getInstance()
                    .notifyUpdate(context.getString(R.string.defaultFileName) + " #" + (newSize + 1), newSize + 1);

        } else {
            Toast.makeText(context, R.string.fail_file_is_not_exists, Toast.LENGTH_SHORT).show();
        }
        // The id is read before removal, since remove shifts later entries into this position.
        long deletedId = recFiles.get(position).getId();
        recFiles.remove(position);
        // When the last record is gone the fragment shows its empty state.
        if (recFiles.size() <= 0) {
            playFragment.showBlank();
        }

        if (highlightedId == deletedId)
            highlightedId = -1000;

        notifyDataSetChanged();

    }

    public void shareFile(String filePath) {
        Log.e("klt", "saveShare: " + filePath);
        try {
            File shareFile = new File(filePath);
            if (!shareFile.exists()) {
                return;
            }
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", shareFile);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
