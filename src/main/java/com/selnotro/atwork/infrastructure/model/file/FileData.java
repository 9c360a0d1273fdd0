package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;
import java.util.Locale;

/**
 * A local file picked or listed for sending: its name, size, path, type and modify time.
 */
public class FileData implements Serializable {

    public String title;

    public long size;

    public String filePath;

    public FileType fileType;

    public long date;

    /**
     * The extension after the last dot, lower case; empty when the name has none.
     */
    public static String getFileExtension(String name) {
        if (null == name) {
            return "";
        }
        int index = name.lastIndexOf('.');
        if (index < 0 || index == name.length() - 1) {
            return "";
        }
        return name.substring(index + 1).toLowerCase(Locale.ROOT);
    }

    public static FileType getFileType(String name) {
        return getFileTypeByExtension(getFileExtension(name));
    }

    public static FileType getFileTypeByExtension(String extension) {
        if (null == extension) {
            return FileType.File_Unknown;
        }
        switch (extension.toLowerCase(Locale.ROOT)) {
            case "gif":
                return FileType.File_Gif;
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "webp":
                return FileType.File_Image;
            case "pdf":
                return FileType.File_Pdf;
            case "doc":
            case "docx":
                return FileType.File_Word;
            case "xls":
            case "xlsx":
                return FileType.File_Excel;
            case "ppt":
            case "pptx":
                return FileType.File_Ppt;
            default:
                return FileType.File_Unknown;
        }
    }

    public enum FileType {
        File_Image, File_Gif, File_Pdf, File_Word, File_Excel, File_Ppt, File_Unknown
    }

    /**
     * The media id of a file already on the server; null for a local file.
     */
    public String mediaId;

    public String getMediaId() {
        return mediaId;
    }
}
