/*
 * Passes a request along the handler chain only when its "type" parameter maps to UserRole.USER,
 * and removes that parameter first. A request with no parameters, or with a type for which
 * UserRole.fromString returns null, counts as ADMIN. Like any other non-USER role, it is not
 * passed on.
 */
package ir.talriza.client.reborn;

import lib.core.util.Request;
import lib.core.util.chain.RequestHandler;

public final class UserRoleFilter extends RequestHandler {

    @Override
    public void handle(Request request) {
        UserRole role = null;
        if (request.getParams() != null) {
            String key = request.getParams().get("type");
            role = UserRole.fromString(key);
        }
        if (role == null) {
            role = UserRole.ADMIN;
        }

        if (role != null) {
            if (role.equals(UserRole.USER)) {
                if (request.getParams() != null) {
                    request.getParams().remove("type");
                }
                super.handle(request);
            } else if (role.equals(UserRole.ADMIN)) {
                // admin requests are not passed on
            }
        }
    }
}
