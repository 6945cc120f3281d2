/*
 * Holds one shared Retrofit client and hands out endpoint groups that all reuse it. The client is
 * built lazily from the signed-in account's server address and an OkHttp client made for that
 * account. getInstance makes sure the client exists before returning the singleton, and reset
 * drops the client so the next accessor rebuilds it from the current account. When nobody is
 * signed in, the login screen is started, and the client is built with an empty base address and
 * an OkHttp client made for no account.
 */
package com.braranex.veloDev.api;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.models.ActionTypesEnds;
import com.braranex.veloDev.api.models.CompanyEnds;
import com.braranex.veloDev.api.models.DashboardEnds;
import com.braranex.veloDev.api.models.DetailEnds;
import com.braranex.veloDev.api.models.FileEnds;
import com.braranex.veloDev.api.models.HistoryEnds;
import com.braranex.veloDev.api.models.IssueEnds;
import com.braranex.veloDev.api.models.LabelEnds;
import com.braranex.veloDev.api.models.ModuleAccessEnds;
import com.braranex.veloDev.api.models.MultiTimerEnds;
import com.braranex.veloDev.api.models.NovigoInventoryEnds;
import com.braranex.veloDev.api.models.NovigoProductionEnds;
import com.braranex.veloDev.api.models.PlanerEnds;
import com.braranex.veloDev.api.models.RcpEnds;
import com.braranex.veloDev.api.models.TaskEnds;
import com.braranex.veloDev.api.models.UserEnds;
import com.braranex.veloDev.api.models.WarehouseEnds;
import com.braranex.veloDev.common.Helper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Api {

    public static final String APPLICATION_JSON = "application/json";
    public static final String API_V = "/api/v1/";
    public static final String API_V_2 = "/api/v2/";

    public static final int HISTORY_PAGINATION_LIMIT = 25;

    /**
     * Shared by every endpoint group; null until first built and null again after reset.
     */
    private static Retrofit retrofit;
    private static final Api api = new Api();

    private Api() {
    }

    public static Api getInstance() {
        Api.getRetrofit();
        return api;
    }


    /**
     * Builds once, then returns the same client until reset. With no account, getCurrentAccount is
     * reached twice during one build, once for the address and once for the OkHttp client, and
     * each of those calls starts the login screen.
     */
    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (Api.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(getServerAddress())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(ApiBuilder.createClient(getCurrentAccount()))
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Only clears the shared client; endpoint objects already handed out keep the old Retrofit,
     * and the next accessor call builds a new one from the current account.
     */
    public static void reset() {
        retrofit = null;
    }

    private static String getServerAddress() {
        if (getCurrentAccount() == null) {
            return "";
        }
        return getCurrentAccount().getServerAddress();
    }

    /**
     * Returns null and starts the login screen when nobody is signed in, and every builder path in
     * this class goes through it.
     */
    private static AccountClass getCurrentAccount() {
        AccountClass currentAccount = AccountClass.getCurrentAccount();
        if (currentAccount == null) {
            Helper.startLoginActivity();
            return null;
        }
        return currentAccount;
    }

    /**
     * Unlike the other groups, task endpoints also receive the current account, which is looked up
     * again on each call.
     */
    public TaskEnds task() {
        return new TaskEnds(getRetrofit(), getCurrentAccount());
    }

    /**
     * Each accessor creates a new endpoint object that wraps the shared client as it is at call
     * time.
     */
    public IssueEnds issue() {
        return new IssueEnds(getRetrofit());
    }

    public MultiTimerEnds multiTimer() {
        return new MultiTimerEnds(getRetrofit());
    }

    public RcpEnds rcp() {
        return new RcpEnds(getRetrofit());
    }

    public HistoryEnds history() {
        return new HistoryEnds(getRetrofit());
    }

    public CompanyEnds company() {
        return new CompanyEnds(getRetrofit());
    }

    public DetailEnds detail() {
        return new DetailEnds(getRetrofit());
    }

    public UserEnds user() {
        return new UserEnds(getRetrofit());
    }

    public FileEnds file() {
        return new FileEnds(getRetrofit());
    }

    public ModuleAccessEnds moduleAccess() {
        return new ModuleAccessEnds(getRetrofit());
    }

    public DashboardEnds dashboard() {
        return new DashboardEnds(getRetrofit());
    }

    public PlanerEnds planer() {
        return new PlanerEnds(getRetrofit());
    }

    public LabelEnds label() {
        return new LabelEnds(getRetrofit());
    }

    public NovigoProductionEnds novigoProduction() {
        return new NovigoProductionEnds(getRetrofit());
    }

    public WarehouseEnds warehouse() {
        return new WarehouseEnds(getRetrofit());
    }

    public ActionTypesEnds actionTypes() {
        return new ActionTypesEnds(getRetrofit());
    }

    public NovigoInventoryEnds novigoInventory() {
        return new NovigoInventoryEnds(getRetrofit());
    }
}
