// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/UserService: the sign-in (login and the start-up token check), the user list, user
// groups, issue categories, a user's contact card and the phone number edit.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class UserService {

    private UserService() {
    }

    public static void register(Router router) {
        // Both come through ApiLogin, whose client sends "Authorization: JWT " with no token.
        router.publicRoute("POST", "/api/v1/login/", UserService::logIn);
        router.publicRoute("POST", "/api/v1/current/", UserService::current);
        router.route("GET", "/api/v1/users/", UserService::users);
        router.route("GET", "/api/v1/groups/", UserService::groups);
        router.route("GET", "/api/v1/categories/", UserService::categories);
        router.route("GET", "/api/v1/users/contact/", UserService::contact);
        router.route("PUT", "/api/v1/users/{id}/", UserService::update);
    }

    /** Body {"username", "password"} → {"success": true, "token", "user"}; LoginPresenter, AccountDialog. */
    static MockResponse logIn(Req req) {
        final String login = req.param("username");
        final String password = req.param("password");
        if (login == null || login.trim().isEmpty() || password == null || password.isEmpty())
            return Router.fail("Podaj login i hasło.");

        final JsonObject user = req.state().userByLogin(login.trim());
        if (user == null || !password.equals(user.get("password").getAsString()))
            return Router.fail("Nieprawidłowy login lub hasło.");
        if (user.has("active") && !State.flag(user, "active"))
            return Router.fail("Konto jest nieaktywne.");

        return Router.ok("token", req.state().issueToken(user), "user", req.state().userJson(user));
    }

    /** Body {"token"} → the same answer as login, with the same token; SplashActivity. */
    static MockResponse current(Req req) {
        final String token = req.param("token");
        final JsonObject user = req.state().userForToken(token);
        if (user == null)
            return Router.fail("Sesja wygasła. Zaloguj się ponownie.");
        if (user.has("active") && !State.flag(user, "active"))
            return Router.fail("Konto jest nieaktywne.");

        return Router.ok("token", token, "user", req.state().userJson(user));
    }

    /**
     * ?active=true&simple=true → {"data": [user…], "manager_employees": [user…]}. active=true leaves
     * out inactive accounts; manager_employees (planner's user switch) holds the other active users
     * of the signed-in user's department when that user manages it, else [].
     */
    static MockResponse users(Req req) {
        final boolean onlyActive = "true".equals(req.query("active"));
        final JsonArray data = new JsonArray();
        final JsonArray employees = new JsonArray();
        final JsonObject me = req.user();
        final boolean manager = State.flag(me, "is_department_manager") && me.has("department");
        for (JsonElement e : req.state().list("users")) {
            final JsonObject u = e.getAsJsonObject();
            final boolean active = !u.has("active") || State.flag(u, "active");
            if (onlyActive && !active) continue;
            data.add(req.state().userJson(u));
            if (manager && active && u.get("id").getAsInt() != req.userId()
                    && u.has("department") && u.get("department").getAsInt() == me.get("department").getAsInt())
                employees.add(req.state().userJson(u));
        }
        return Router.ok("data", data, "manager_employees", employees);
    }

    /** {"data": [{"id", "title", "users": [user ids]}]}; the group picker of TaskAddActivity. */
    static MockResponse groups(Req req) {
        return Router.ok("data", req.state().list("user_groups"));
    }

    /** {"data": [{"id", "title", "breakdown"}]}: the issues area's "issue_categories"; the issue filters (CategoryData). */
    static MockResponse categories(Req req) {
        return Router.ok("data", req.state().list("issue_categories"));
    }

    /**
     * ?userId=&userName= → {"data": {"id", "displayName", "name", "surname", "email", "phone"}}
     * (common.models.Contact). The settings screen sends both; history rows know only the name, so
     * a user is found by id, else by display name or "name surname".
     */
    static MockResponse contact(Req req) {
        final Integer id = req.queryInt("userId");
        final String name = req.query("userName");
        JsonObject user = id == null ? null : req.state().userById(id);
        if (user == null && name != null && !name.trim().isEmpty()) {
            for (JsonElement e : req.state().list("users")) {
                final JsonObject u = e.getAsJsonObject();
                final JsonObject shown = req.state().userJson(u);
                final String fullName = shown.get("name").getAsString() + " " + shown.get("surname").getAsString();
                if (name.trim().equalsIgnoreCase(shown.get("displayName").getAsString()) || name.trim().equalsIgnoreCase(fullName)) {
                    user = u;
                    break;
                }
            }
        }
        if (user == null)
            return Router.fail("Nie znaleziono użytkownika.");

        final JsonObject shown = req.state().userJson(user);
        final JsonObject contact = new JsonObject();
        contact.addProperty("id", shown.get("id").getAsInt());
        contact.addProperty("displayName", shown.get("displayName").getAsString());
        contact.addProperty("name", shown.get("name").getAsString());
        contact.addProperty("surname", shown.get("surname").getAsString());
        contact.addProperty("email", shown.get("email").getAsString());
        contact.addProperty("phone", user.has("phone") && !user.get("phone").isJsonNull() ? user.get("phone").getAsString() : "");
        return Router.ok("data", contact);
    }

    /**
     * Body {"phone"} → {"success": true}; SettingsActivity. A user changes only their own number
     * (an admin any); the number holds digits, spaces, dashes and a leading "+", 9 to 15 digits.
     */
    static MockResponse update(Req req) {
        final JsonObject user = req.state().userById(req.pathInt("id"));
        if (user == null)
            return Router.fail("Nie znaleziono użytkownika.");
        if (req.userId() != user.get("id").getAsInt() && !State.flag(req.user(), "is_admin"))
            return Router.fail("Brak uprawnień do edycji tego użytkownika.");
        final String phone = req.param("phone");
        if (phone == null)
            return Router.fail("Podaj numer telefonu.");
        final String digits = phone.replaceAll("[\\s-]", "");
        if (!digits.matches("\\+?\\d{9,15}"))
            return Router.fail("Nieprawidłowy numer telefonu.");
        user.addProperty("phone", phone.trim());
        return Router.ok();
    }
}
