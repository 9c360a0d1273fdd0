/*
 * Points BaseRepository's core methods at the login user's database. The name is the login user's
 * id plus DB_SUFFIX, the helper comes from W6sDatabaseHelper for that name, and each open passes
 * the key from EncryptHelper. Every call reads the login user again, so after a user switch the
 * same repository reaches the new user's database.
 */
package com.velbevan.db.service;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptHelper;
import com.selnotro.db.BaseRepository;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.W6sKt;

public abstract class W6sBaseRepository extends BaseRepository {

    @Override
    public SQLiteDatabase getWritableDatabaseCore() {
        return getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabaseCore() {
        return getReadableDatabase();
    }

    @Override
    public String getDbNameCore() {
        return getDbName();
    }

    /**
     * The login user's database: "<loginUserId>" + DB_SUFFIX.
     */
    public static String getDbName() {
        // For id "u1" this gives "u1" + DB_SUFFIX, and W6sDatabaseHelper adds ".sqlite" to make
        // the file name.
        return LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()) + AtworkConfig.DB_SUFFIX;
    }

    public static SQLiteDatabase getWritableDatabase() {
        return W6sDatabaseHelper.getInstance(W6sKt.getCtxApp(), getDbName()).getStrategyWritableDatabase(EncryptHelper.getWorkplusEncryptedKey());
    }

    public static SQLiteDatabase getReadableDatabase() {
        return W6sDatabaseHelper.getInstance(W6sKt.getCtxApp(), getDbName()).getStrategyReadableDatabase(EncryptHelper.getWorkplusEncryptedKey());
    }
}
