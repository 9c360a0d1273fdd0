/*
 * Stores document collection entries in the local doc_collection_ table and reads them back as
 * DocCollection objects. The query methods build a positional SQL filter from a DocCommonReq and
 * hand the cursor to getDocCollectionListFromCursor, which walks it through fromCursor and closes
 * it. Writes go through getContentValues, which maps each field to a column and folds md5 into the
 * extension1 JSON that fromCursor later unpacks. Single-row writes and the request-based deletes
 * run alone, while the batch insert and batch delete wrap their rows in one transaction.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.velbevan.db.service.W6sBaseRepository
import com.selnotro.atwork.infrastructure.utils.MapUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocCollection

class DocCollectionDao {
    /**
     * Returns rows for one volume and owner, narrowed to one id when itemId is non-empty;
     * placeholders are positional, so each append must be followed by its matching args.add in the
     * same order.
     */
    fun queryDocCollectionByItemId(docCommonReq: DocCommonReq) : List<DocCollection> {
        val sql = StringBuilder()
        val args = arrayListOf<String>()
        sql.apply {
            append("select * from doc_collection_ where volume_id_ = ? and owner_code_ = ? ")
            args.add(docCommonReq.volumeId.toString())
            args.add(docCommonReq.ownerCode.toString())
            // With itemId empty every row of that volume and owner comes back; with itemId "a1"
            // the args become [volumeId, ownerCode, "a1"] and only rows with that id match.
            if (!TextUtils.isEmpty(docCommonReq.itemId)) {
                append(" and id_ = ?")
                args.add(docCommonReq.itemId.toString())
            }
        }
        // The cursor is handed off here and closed inside getDocCollectionListFromCursor, so
        // callers never hold it.
        return getDocCollectionListFromCursor(W6sBaseRepository.getReadableDatabase().rawQuery(sql.toString(), args.toTypedArray()))
    }

    /**
     * Lists rows of one collection type for one owner; the file type and id filters are each added
     * only when non-empty, in this fixed order, so the arguments line up with the ? marks.
     */
    fun queryDocCollectionList(docCommonReq: DocCommonReq) : ArrayList<DocCollection> {
        val sql = StringBuilder()
        val args = arrayListOf<String>()
        sql.apply {
            append("select * from doc_collection_ where collection_type_ = ? and owner_code_ = ? ")
            args.add(docCommonReq.collectionType.toString())
            args.add(docCommonReq.ownerCode.toString())
            if (!TextUtils.isEmpty(docCommonReq.fileType)) {
                append(" and item_file_type_ = ?")
                args.add(docCommonReq.fileType.toString())
            }
            // Example: fileType "pdf" with id empty gives the extra clause "and item_file_type_ =
            // ?" and args [collectionType, ownerCode, "pdf"].
            if (!TextUtils.isEmpty(docCommonReq.id)) {
                append(" and id_ = ?")
                args.add(docCommonReq.id.toString())
            }
        }

        return getDocCollectionListFromCursor(W6sBaseRepository.getReadableDatabase().rawQuery(sql.toString(), args.toTypedArray()))
    }

    /**
     * Every row is inserted inside one transaction. If any insert throws, the exception is logged
     * and rethrown. endTransaction then runs without the success mark, rolling back the whole batch.
     */
    fun batchInsertDocCollectionList(list: ArrayList<DocCollection>) {
        // insertOrUpdateDocCollection fetches the writable database on its own, so its rows join
        // this transaction only when getWritableDatabase hands back the same connection each time.
        val db = W6sBaseRepository.getWritableDatabase()
        db.beginTransaction()
        try {
            list.forEach {
                insertOrUpdateDocCollection(it)
            }
            // Reached only if no insert threw; without this mark endTransaction rolls the batch
            // back. An empty list commits an empty transaction.
            db.setTransactionSuccessful()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            throw e
        } finally {
            // Guarding endTransaction keeps an error there from replacing the insert exception
            // that the catch block rethrows.
            try {
                db.endTransaction()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * SQLite removes any row that clashes on a unique or primary key before inserting, so saving
     * the same item again overwrites it instead of failing; the result is the new row id, or -1
     * when the insert fails.
     */
    fun insertOrUpdateDocCollection(docCollection: DocCollection) : Long{
        // 5: 冲突时替换
        return W6sBaseRepository.getWritableDatabase().insertWithOnConflict("doc_collection_", null, getContentValues(docCollection), 5)
    }

    /**
     * Deletes only the entry matching all five request fields; any SQL error is printed and
     * swallowed, so the caller sees no failure.
     */
    fun deleteDocPrivateByReq(docCommonReq: DocCommonReq) {
        val db = W6sBaseRepository.getWritableDatabase()
        try {
            db.execSQL("delete from doc_collection_ where volume_id_ = ?" +
            " and volume_type_ = ?" +
                    " and owner_code_ = ?" +
                    " and collection_type_ = ?" +
                    "  and id_ = ?",
                arrayOf<Any>(
                    docCommonReq.volumeId.toString(),
                    docCommonReq.volumeType.toString(),
                    docCommonReq.ownerCode.toString(),
                    docCommonReq.collectionType.toString(),
                    docCommonReq.itemId.toString()
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * All deletes share one transaction. Rows match on each item's id and the given
     * collectionType, not the item's own collectionType. Errors are logged, undo the batch and are
     * rethrown.
     */
    fun batchDeleteDocCollection(collectionIds: List<DocCollection>, collectionType: String) {
        val db = W6sBaseRepository.getWritableDatabase()
        try {
            db.beginTransaction()
            // Bound arguments keep each id out of the SQL text; an empty list commits with nothing
            // deleted.
            collectionIds.forEach{
                db.execSQL(
                    "delete from doc_collection_ where id_=? and collection_type_= ?" , arrayOf(it.id, collectionType)
                )
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Clears every entry of one collection type for one owner, across all volumes, file types and
     * ids, unlike deleteDocPrivateByReq which targets a single item; errors are printed, not
     * thrown.
     */
    fun deleteDocListByRequest(docCommonReq: DocCommonReq){
        val db = W6sBaseRepository.getWritableDatabase()
        try {
            db.execSQL(
                "delete from doc_collection_ where collection_type_= ? and owner_code_= ?",
                arrayOf<Any>(docCommonReq.collectionType.toString(), docCommonReq.ownerCode.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null cursor yields an empty list. A row that throws stops the walk, keeping the rows read
     * before it, and the finally block closes the cursor in every case.
     */
    private fun getDocCollectionListFromCursor(cursor: Cursor?): ArrayList<DocCollection> {
        val docCollectionList = arrayListOf<DocCollection>()

        if(cursor == null) {
            return docCollectionList
        }

        try {
            while (cursor.moveToNext()) {
                fromCursor(cursor)?.let {
                    docCollectionList.add(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }

        return docCollectionList
    }

    /**
     * Column names do not all follow the field names: collectionTime goes to favorite_time_ and
     * itemModifyTime to extension3_, and fromCursor reads them back from the same columns.
     */
    private fun getContentValues(docCollection: DocCollection) : ContentValues {
        val values = ContentValues()
        values.put("id_", docCollection.id)
        values.put("volume_id_", docCollection.volumeId)
        values.put("volume_type_", docCollection.volumeType)
        values.put("owner_code_", docCollection.ownerCode)
        values.put("owner_id_", docCollection.ownerId)
        values.put("collection_id_", docCollection.collectionId)
        values.put("collection_type_", docCollection.collectionType)
        values.put("item_type_", docCollection.itemType)
        values.put("item_name_", docCollection.itemName)
        values.put("item_owner_id_", docCollection.itemOwnerId)
        values.put("item_owner_", docCollection.itemOwner)
        values.put("item_file_type_", docCollection.itemFileType)
        values.put("item_name_path_", docCollection.itemNamePath)
        values.put("item_create_time_", docCollection.itemCreateTime)
        values.put("item_expire_time_", docCollection.itemExpireTime)
        values.put("cost_", docCollection.cost)
        values.put("favorite_time_", docCollection.collectionTime)
        values.put("item_pinyin", docCollection.itemPinyin)
        values.put("item_initial", docCollection.itemInitial)
        values.put("reachable_", docCollection.reachable)
        // md5 is kept inside the extension1 JSON under EXTENSION_KEY_MD5 rather than in its own
        // column, and this put also changes the caller's own extension1 map.
        docCollection.extension1.put("EXTENSION_KEY_MD5", docCollection.md5)
        values.put("extension1_", Gson().toJson(docCollection.extension1))
        values.put("extension3_", docCollection.itemModifyTime)
        return values
    }

    /**
     * Each column is read only when the cursor has it, so a select that leaves a column out keeps
     * the DocCollection default for that field.
     */
    private fun fromCursor(cursor: Cursor): DocCollection? {
        val docCollection =  DocCollection()

        var columnIndex = cursor.getColumnIndex("id_")
        if (-1 != columnIndex) {
            docCollection.id = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("volume_id_")
        if (-1 != columnIndex) {
            docCollection.volumeId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("volume_type_")
        if (-1 != columnIndex) {
            docCollection.volumeType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("owner_code_")
        if (-1 != columnIndex) {
            docCollection.ownerCode = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("owner_id_")
        if (-1 != columnIndex) {
            docCollection.ownerId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("collection_id_")
        if (-1 != columnIndex) {
            docCollection.collectionId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("collection_type_")
        if (-1 != columnIndex) {
            docCollection.collectionType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_type_")
        if (-1 != columnIndex) {
            docCollection.itemType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_name_")
        if (-1 != columnIndex) {
            docCollection.itemName = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_owner_id_")
        if (-1 != columnIndex) {
            docCollection.itemOwnerId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_owner_")
        if (-1 != columnIndex) {
            docCollection.itemOwner = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_file_type_")
        if (-1 != columnIndex) {
            docCollection.itemFileType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_pinyin")
        if (columnIndex != -1) {
            docCollection.itemPinyin = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_initial")
        if (-1 != columnIndex) {
            docCollection.itemInitial = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_name_path_")
        if (-1 != columnIndex) {
            docCollection.itemNamePath = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_create_time_")
        if (-1 != columnIndex) {
            docCollection.itemCreateTime = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_expire_time_")
        if (-1 != columnIndex) {
            docCollection.itemExpireTime = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("extension3_")
        if (-1 != columnIndex) {
            docCollection.itemModifyTime = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("cost_")
        if (-1 != columnIndex) {
            docCollection.cost = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("favorite_time_")
        if (-1 != columnIndex) {
            docCollection.collectionTime = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("reachable_")
        if (-1 != columnIndex) {
            // Accepts both "true" and "1" because a stored Boolean can come back as text or as the
            // integer 1; NULL, "0" and any other value give false.
            docCollection.reachable = cursor.getString(columnIndex) == "true" || cursor.getString(columnIndex) == "1"
        }
        columnIndex = cursor.getColumnIndex("extension1_")
        if (columnIndex != -1) {
            try {
                val content: String? = cursor.getString(columnIndex)
                if (!TextUtils.isEmpty(content)) {
                    // The JSON is parsed as a String-to-String map; an empty map leaves extension1
                    // at its default, and md5 is taken from EXTENSION_KEY_MD5 only when that key
                    // exists, mirroring getContentValues.
                    val map: HashMap<String, String> = Gson().fromJson(content, object : TypeToken<HashMap<String, String>>() {}.type)
                    if (!MapUtil.isEmpty(map)) {
                        docCollection.extension1 = map
                        if (docCollection.extension1.containsKey("EXTENSION_KEY_MD5")) {
                            docCollection.md5 = docCollection.extension1["EXTENSION_KEY_MD5"] as String
                        }
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON is printed and skipped; the fields read above stay set and the
                // row is still returned.
                e.printStackTrace()
            }
        }
        return docCollection
    }
}
