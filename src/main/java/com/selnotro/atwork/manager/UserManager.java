package com.selnotro.atwork.manager;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.velbevan.db.service.repository.UserRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;

/**
 * 用户数据管理
 */
public class UserManager {

    private static final UserManager sInstance = new UserManager();

    public static UserManager getInstance() {
        return sInstance;
    }

    /**
     * 在数据库线程中保存用户到本地
     */
    public void asyncAddUserToLocal(final User user) {
        DbThreadPoolExecutor.getInstance().execute(() -> UserRepository.getInstance().insertUser(user));
    }
}
