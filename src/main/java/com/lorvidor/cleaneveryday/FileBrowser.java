package com.lorvidor.cleaneveryday;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.lorvidor.cleaneveryday.model.FileCategoryHelper.FileCategory;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.model.FileSortHelper;
import com.lorvidor.cleaneveryday.model.MediaFile;
import com.lorvidor.cleaneveryday.util.ThreadManager;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 所有文件: browses external storage. A tap opens a folder or a file; a long press starts
 * multi-select, where the toolbar offers select all / rename / share / properties and the bottom
 * bar copy / cut / delete. Paste, new folder, folder sizes and search sit in the default toolbar;
 * back, storage root, refresh, filter and sort in the default bottom bar.
 */
public class FileBrowser extends AppCompatActivity {
	public static final String[] FILTER_NAMES = {"全部", "图片", "音乐", "视频", "安装包", "压缩包"};
	public static final FileCategory[] FILTER_CATEGORIES = {null, FileCategory.Picture, FileCategory.Music,
			FileCategory.Video, FileCategory.Apk, FileCategory.Zip};
	public static final String[] SORT_NAMES = {"名称", "大小", "日期", "类型"};

	public File rootDir;
	public File currentDir;
	public List<FileInfo> fileList = new ArrayList<>();
	public List<FileInfo> selectedFiles = new ArrayList<>();
	public List<File> clipboard = new ArrayList<>();
	public boolean clipboardCut;
	public int filterIndex;
	public FileSortHelper sortHelper = new FileSortHelper();
	public boolean showFolderSizes;
	public String query = "";

	public Toolbar toolbar;
	public TextView currentPathView;
	public RecyclerView fileListView;
	public BottomNavigationView bottomNavigation;
	public FileAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filebrowser_activity_main);
		toolbar = findViewById(R.id.filebrowser_tool_bar);
		toolbar.setTitle("所有文件");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onToolbarItem(item);
			}
		});
		currentPathView = findViewById(R.id.currentPath);
		findViewById(R.id.action_up_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUp();
			}
		});
		fileListView = findViewById(R.id.rvFileList);
		fileListView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new FileAdapter();
		fileListView.setAdapter(adapter);
		bottomNavigation = findViewById(R.id.bottom_navigation);
		bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				onBottomItem(item.getItemId());
				// The bar works as a row of buttons, so no item stays selected.
				return false;
			}
		});
		bottomNavigation.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
			@Override
			public void onNavigationItemReselected(@NonNull MenuItem item) {
				onBottomItem(item.getItemId());
			}
		});
		rootDir = Environment.getExternalStorageDirectory();
		openDir(rootDir);
	}

	public final void openDir(File dir) {
		currentDir = dir;
		query = "";
		selectedFiles.clear();
		refresh();
	}

	/** Lists currentDir again with the current filter, search text and sort, and updates the bars. */
	public final void refresh() {
		currentPathView.setText(currentDir.getAbsolutePath());
		loadList();
		updateMenus();
	}

	/** Rebuilds the rows only, so an open search view keeps its focus. */
	public final void loadList() {
		fileList.clear();
		File[] files = currentDir.listFiles();
		FileCategory category = FILTER_CATEGORIES[filterIndex];
		if (files != null) {
			for (File f : files) {
				FileInfo info = Util.getFileInfoWithCategory(f.getAbsolutePath(), true);
				if (info != null && (category == null || info.IsDir || info.fc == category)
						&& info.fileName.toLowerCase().contains(query.toLowerCase())) {
					fileList.add(info);
				}
			}
		}
		Collections.sort(fileList, sortHelper.comparators.get(sortHelper.sortMethod));
		adapter.notifyDataSetChanged();
	}

	/** Swaps toolbar and bottom bar between the default and the multi-select menus. */
	public final void updateMenus() {
		boolean multi = selectedFiles.size() > 0;
		toolbar.getMenu().clear();
		toolbar.inflateMenu(multi ? R.menu.toolbar_multiselect_menu : R.menu.toolbar_default_menu);
		toolbar.setSubtitle(multi ? getString(R.string.selected_num, selectedFiles.size()) : null);
		Menu menu = toolbar.getMenu();
		if (multi) {
			boolean single = selectedFiles.size() == 1;
			menu.findItem(R.id.action_rename).setVisible(single);
		} else {
			menu.findItem(R.id.action_paste).setVisible(clipboard.size() > 0);
			menu.findItem(R.id.action_showfoldersizes).setChecked(showFolderSizes);
			SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
			if (searchView != null) {
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String text) {
						return false;
					}

					@Override
					public boolean onQueryTextChange(String text) {
						query = text;
						loadList();
						return true;
					}
				});
			}
		}
		if (bottomNavigation.getTag() == null || (Boolean) bottomNavigation.getTag() != multi) {
			bottomNavigation.setTag(multi);
			bottomNavigation.getMenu().clear();
			// The menus live in res/xml; a menu inflater reads any compiled XML resource.
			bottomNavigation.inflateMenu(multi ? R.xml.bottom_nav_items_multiselect : R.xml.bottom_nav_items);
		}
	}

	public final boolean onToolbarItem(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_paste) {
			paste();
		} else if (id == R.id.action_newfolder) {
			showNameDialog("新建文件夹", "", null);
		} else if (id == R.id.action_showfoldersizes) {
			showFolderSizes = !showFolderSizes;
			item.setChecked(showFolderSizes);
			adapter.notifyDataSetChanged();
		} else if (id == R.id.action_selectall) {
			selectedFiles.clear();
			selectedFiles.addAll(fileList);
			updateMenus();
			adapter.notifyDataSetChanged();
		} else if (id == R.id.action_unselectall) {
			selectedFiles.clear();
			updateMenus();
			adapter.notifyDataSetChanged();
		} else if (id == R.id.action_rename) {
			FileInfo info = selectedFiles.get(0);
			showNameDialog("重命名", info.fileName, new File(info.filePath));
		} else if (id == R.id.action_share) {
			share();
		} else if (id == R.id.action_properties) {
			showProperties();
		} else {
			return false;
		}
		return true;
	}

	public final void onBottomItem(int id) {
		if (id == R.id.menu_back) {
			goUp();
		} else if (id == R.id.menu_internal_storage) {
			openDir(rootDir);
		} else if (id == R.id.menu_refresh) {
			refresh();
		} else if (id == R.id.menu_filter) {
			showFilterDialog();
		} else if (id == R.id.menu_sort) {
			showSortDialog();
		} else if (id == R.id.menu_copy || id == R.id.menu_cut) {
			clipboard.clear();
			for (FileInfo info : selectedFiles) {
				clipboard.add(new File(info.filePath));
			}
			clipboardCut = id == R.id.menu_cut;
			Toast.makeText(this, "已选择" + clipboard.size() + "项，请到目标文件夹粘贴", Toast.LENGTH_SHORT).show();
			selectedFiles.clear();
			refresh();
		} else if (id == R.id.menu_delete) {
			confirmDelete();
		}
	}

	public final void goUp() {
		if (selectedFiles.size() > 0) {
			selectedFiles.clear();
			refresh();
		} else if (!currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
			openDir(currentDir.getParentFile());
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goUp();
	}

	public final void openFile(FileInfo info) {
		File file = new File(info.filePath);
		if (info.IsDir) {
			openDir(file);
			return;
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MediaFile.getExtension(info.filePath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getUri(file), mime == null ? "*/*" : mime);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	public final Uri getUri(File file) {
		return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
	}

	public final void share() {
		ArrayList<Uri> uris = new ArrayList<>();
		for (FileInfo info : selectedFiles) {
			if (!info.IsDir) {
				uris.add(getUri(new File(info.filePath)));
			}
		}
		if (uris.size() == 0) {
			Toast.makeText(this, "只能分享文件", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
		intent.setType("*/*");
		if (uris.size() == 1) {
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		} else {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/** New folder when target is null, else a rename of target; both read the name from editbox_layout. */
	public final void showNameDialog(String title, String name, final File target) {
		View view = LayoutInflater.from(this).inflate(R.layout.editbox_layout, null);
		final EditText editText = view.findViewById(R.id.editText);
		editText.setText(name);
		new AlertDialog.Builder(this).setTitle(title).setView(view)
				.setPositiveButton("确定", (dialog, which) -> {
					String newName = editText.getText().toString().trim();
					File dest = new File(currentDir, newName);
					if (newName.length() == 0 || newName.contains("/") || dest.exists()) {
						Toast.makeText(this, "名称无效或已存在", Toast.LENGTH_SHORT).show();
						return;
					}
					boolean ok = target == null ? dest.mkdir() : target.renameTo(dest);
					Toast.makeText(this, ok ? "完成" : "操作失败", Toast.LENGTH_SHORT).show();
					selectedFiles.clear();
					refresh();
				}).setNegativeButton("取消", null).show();
	}

	public final void showProperties() {
		long size = 0;
		int count = 0;
		for (FileInfo info : selectedFiles) {
			size += sizeOf(new File(info.filePath));
			count += info.IsDir ? countFiles(new File(info.filePath)) : 1;
		}
		StringBuilder message = new StringBuilder();
		if (selectedFiles.size() == 1) {
			FileInfo info = selectedFiles.get(0);
			message.append("名称：").append(info.fileName).append('\n')
					.append("路径：").append(info.filePath).append('\n')
					.append("修改时间：").append(Util.formatDateTime(info.ModifiedDate)).append('\n');
		}
		message.append("文件数：").append(count).append('\n').append("大小：").append(Util.formatSize(size));
		new AlertDialog.Builder(this).setTitle("属性").setMessage(message.toString())
				.setPositiveButton("确定", null).show();
	}

	public final void showFilterDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.filter_options, null);
		final RadioGroup group = view.findViewById(R.id.filter_group);
		for (int i = 0; i < FILTER_NAMES.length; i++) {
			RadioButton button = new RadioButton(this);
			button.setId(i + 1);
			button.setText(FILTER_NAMES[i]);
			group.addView(button);
		}
		group.check(filterIndex + 1);
		final Dialog dialog = new AlertDialog.Builder(this).setTitle("筛选").setView(view).show();
		view.findViewById(R.id.okbutton).setOnClickListener(v -> {
			filterIndex = group.getCheckedRadioButtonId() - 1;
			dialog.dismiss();
			refresh();
		});
	}

	public final void showSortDialog() {
		new AlertDialog.Builder(this).setTitle("排序")
				.setSingleChoiceItems(SORT_NAMES, sortHelper.sortMethod.ordinal(), (dialog, which) -> {
					sortHelper.sortMethod = FileSortHelper.SortMethod.values()[which];
					dialog.dismiss();
					refresh();
				}).show();
	}

	public final void confirmDelete() {
		final Dialog[] holder = new Dialog[1];
		holder[0] = Util.createButtonDialog(this, R.layout.dialog_filedelete, "提示",
				getString(R.string.check_delete, selectedFiles.size()), "确定", "取消",
				v -> {
					holder[0].dismiss();
					final List<FileInfo> targets = new ArrayList<>(selectedFiles);
					ThreadManager.runInBackground(() -> {
						for (FileInfo info : targets) {
							deleteRecursively(new File(info.filePath));
						}
						ThreadManager.runOnUiThread(() -> {
							selectedFiles.clear();
							refresh();
						});
					});
				}, v -> holder[0].dismiss());
		holder[0].show();
	}

	/** Copies (or, after cut, moves) the clipboard into currentDir, off the main thread. */
	public final void paste() {
		final List<File> sources = new ArrayList<>(clipboard);
		final boolean cut = clipboardCut;
		final File destDir = currentDir;
		clipboard.clear();
		ThreadManager.runInBackground(() -> {
			int failed = 0;
			for (File source : sources) {
				File dest = new File(destDir, source.getName());
				if (dest.exists() || dest.getAbsolutePath().startsWith(source.getAbsolutePath() + "/")) {
					failed++;
				} else if (cut && source.renameTo(dest)) {
					continue;
				} else if (copyRecursively(source, dest)) {
					if (cut) {
						deleteRecursively(source);
					}
				} else {
					failed++;
				}
			}
			final int failures = failed;
			ThreadManager.runOnUiThread(() -> {
				Toast.makeText(this, failures == 0 ? "粘贴完成" : failures + "项未能粘贴", Toast.LENGTH_SHORT).show();
				refresh();
			});
		});
	}

	public static boolean copyRecursively(File source, File dest) {
		if (source.isDirectory()) {
			if (!dest.mkdirs()) {
				return false;
			}
			File[] children = source.listFiles();
			if (children != null) {
				for (File child : children) {
					if (!copyRecursively(child, new File(dest, child.getName()))) {
						return false;
					}
				}
			}
			return true;
		}
		return Util.copyFile(source.getAbsolutePath(), dest.getAbsolutePath());
	}

	public static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	public static long sizeOf(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	public static int countFiles(File dir) {
		int count = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				count += child.isDirectory() ? countFiles(child) : 1;
			}
		}
		return count;
	}

	public static int iconOf(FileInfo info) {
		if (info.IsDir) {
			return R.drawable.file_manager_document;
		} else if (info.fc == FileCategory.Picture) {
			return R.drawable.file_manager_picture;
		} else if (info.fc == FileCategory.Music) {
			return R.drawable.file_manager_music;
		} else if (info.fc == FileCategory.Video) {
			return R.drawable.file_manager_video;
		} else if (info.fc == FileCategory.Apk) {
			return R.drawable.file_manager_apk;
		} else if (info.fc == FileCategory.Zip) {
			return R.drawable.file_manager_zip;
		}
		return R.drawable.icon_file;
	}

	public class FileHolder extends RecyclerView.ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView size;
		public TextView modified;
		public CheckBox check;

		public FileHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.file_icon);
			name = itemView.findViewById(R.id.filename);
			size = itemView.findViewById(R.id.sizeview);
			modified = itemView.findViewById(R.id.filemodifiedinfo);
			check = itemView.findViewById(R.id.selectFile);
		}
	}

	public class FileAdapter extends RecyclerView.Adapter<FileHolder> {
		@NonNull
		@Override
		public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull FileHolder holder, int position) {
			final FileInfo info = fileList.get(position);
			holder.icon.setImageResource(iconOf(info));
			holder.name.setText(info.fileName);
			if (!info.IsDir) {
				holder.size.setText(Util.formatSize(info.fileSize));
			} else if (showFolderSizes) {
				holder.size.setText(Util.formatSize(sizeOf(new File(info.filePath))));
			} else {
				String[] children = new File(info.filePath).list();
				holder.size.setText((children == null ? 0 : children.length) + "项");
			}
			holder.modified.setText(Util.formatDateTime(info.ModifiedDate));
			holder.check.setVisibility(selectedFiles.size() > 0 ? View.VISIBLE : View.GONE);
			holder.check.setChecked(selectedFiles.contains(info));
			holder.check.setClickable(false);
			holder.itemView.setOnClickListener(v -> {
				if (selectedFiles.size() > 0) {
					toggle(info);
				} else {
					openFile(info);
				}
			});
			holder.itemView.setOnLongClickListener(v -> {
				toggle(info);
				return true;
			});
		}

		@Override
		public int getItemCount() {
			return fileList.size();
		}
	}

	public final void toggle(FileInfo info) {
		if (!selectedFiles.remove(info)) {
			selectedFiles.add(info);
		}
		updateMenus();
		adapter.notifyDataSetChanged();
	}
}
