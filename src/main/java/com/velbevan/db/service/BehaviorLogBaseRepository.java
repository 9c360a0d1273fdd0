/*
 * Gives repositories a per-user behavior-log database: the name is built from the logged-in user's
 * id, and every connection is opened through the shared helper for that name with an encryption
 * key. The instance overrides only route the base class's hooks to these static methods.
 */
package com.velbevan.db.service;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptHelper;
import com.selnotro.db.BaseRepository;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.W6sKt;

public abstract class BehaviorLogBaseRepository extends BaseRepository {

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
     * 获取数据库名字
     */
    public static String getDbName() {
        // Read on each call, so a different logged-in user resolves to a different database.
        return LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()) + "_behavior" + AtworkConfig.DB_SUFFIX;
    }

    /**
     * 获取可写数据库连接
     */
    public static SQLiteDatabase getWritableDatabase() {
        String dbName = getDbName();
        // The helper is looked up by this bare name; it adds the .sqlite ending itself.
        return BehaviorLogDatabaseHelper.getInstance(W6sKt.getCtxApp(), dbName).getStrategyWritableDatabase(EncryptHelper.getWorkplusEncryptedKey());
    }

    /**
     * 获取可读数据库连接
     */
    public static SQLiteDatabase getReadableDatabase() {
        String dbName = getDbName();
        return BehaviorLogDatabaseHelper.getInstance(W6sKt.getCtxApp(), dbName).getStrategyReadableDatabase(EncryptHelper.getWorkplusEncryptedKey());
    }
}
