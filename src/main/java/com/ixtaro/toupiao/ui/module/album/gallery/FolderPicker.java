/*
 * Contract for a folder chooser: it takes the folder list, reports emptiness, opens a popup under
 * the title bar and exposes that popup's dialog.
 */
package com.ixtaro.toupiao.ui.module.album.gallery;

import com.ixtaro.toupiao.model.FolderInfo;
import com.ixtaro.toupiao.ui.dialog.PopupHelper;

import java.util.List;

import titlebar.TitleBarGallery;

public interface FolderPicker {
    void setFolders(List<FolderInfo> folders);
    boolean isEmpty();
    void showPopup(TitleBarGallery titleBar, FolderPopup.FolderSelectListener listener);
    PopupHelper getDialog();
}
