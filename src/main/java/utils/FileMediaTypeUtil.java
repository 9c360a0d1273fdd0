/*
 * Maps a file type to its drawable icon. The two other overloads first work out the type, one from
 * a chat message's file name and one from a bare extension. Then they go through the same switch.
 */
package utils;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

/**
 * The icon shown for a file, by its type.
 */
public class FileMediaTypeUtil {

    public static int getFileTypeIcon(FileData.FileType fileType) {
        // Null is checked before the switch, because switching on a null enum throws a
        // NullPointerException.
        if (null == fileType) {
            return R.drawable.icon_file_type_unknown;
        }
        switch (fileType) {
            case File_Image:
                return R.drawable.icon_file_type_image;
            case File_Gif:
                return R.drawable.icon_file_type_gif;
            case File_Pdf:
                return R.drawable.icon_file_type_pdf;
            case File_Word:
                return R.drawable.icon_file_type_word;
            case File_Excel:
                return R.drawable.icon_file_type_excel;
            case File_Ppt:
                return R.drawable.icon_file_type_ppt;
            // Any type without a case here, including types added later, gets the unknown icon.
            default:
                return R.drawable.icon_file_type_unknown;
        }
    }

    public static int getFileTypeIcon(FileTransferChatMessage fileTransferChatMessage) {
        // The type comes from the message's name field alone.
        return getFileTypeIcon(FileData.getFileType(fileTransferChatMessage.name));
    }

    /**
     * Like the others, this returns a drawable resource id, not a file type.
     */
    public static int getFileTypeByExtension(String extension) {
        return getFileTypeIcon(FileData.getFileTypeByExtension(extension));
    }
}
