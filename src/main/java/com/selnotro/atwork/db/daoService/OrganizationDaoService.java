package com.selnotro.atwork.db.daoService;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.db.service.repository.OrganizationRepository;

import java.util.List;

/**
 * Organisations known locally.
 */
public class OrganizationDaoService {

    private static final OrganizationDaoService sInstance = new OrganizationDaoService();

    public static OrganizationDaoService getInstance() {
        return sInstance;
    }

    /**
     * The login user's organisations.
     */
    public List<Organization> queryLoginOrganizationsSync(Context context) {
        return OrganizationRepository.getInstance().queryOrganizationsByUserId(LoginUserInfo.getInstance().getLoginUserId(context));
    }
}
