package galnofen.android.membership;

import galnofen.android.Galnofen;
import galnofen.android.core.exception.ApplicationNotAuthorizedException;
import galnofen.android.extensions.MembershipModule;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Static entry points for membership: finding, creating, linking and unlinking members, and finding and updating
 * member profiles. Each call is only passed on when Galnofen is ready and the application is authorized; otherwise
 * the error is logged.
 */

public class Membership {
    /**
     * Every method below follows the same pattern: if Galnofen is not ready or the application is
     * not authorized, it throws and then catches ApplicationNotAuthorizedException, so the caller
     * never sees an exception, only a log entry.
     */
    private static Logger log = Logger.getLogger(Membership.class);

    /**
     * Finds a member by identity.
     *
     * @param identity the identity
     * @param cargo    cargo passed along with the request
     * @see Identity
     */
    public static void find(Identity identity, JSONObject cargo) {
        // Any Throwable from the module is caught here as well, including Errors, so failures are
        // reported through the log only.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().find(identity, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable e) {
            log.e(e);
        }
    }

    /**
     * Finds a member by member ID.
     *
     * @param memberId a members ID
     * @param cargo    cargo passed along with the request
     */
    public static void find(String memberId, JSONObject cargo) {
        // Same guard as the identity overload; nothing is sent when the check fails.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().find(memberId, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable e) {
            log.e(e);
        }
    }

    /**
     * Finds a member by identity, or creates one without a profile.
     *
     * @param identity the identity
     * @param cargo    cargo passed along with the request
     * @see Identity
     */
    public static void findOrCreate(Identity identity, JSONObject cargo) {
        // Passes a null profile, so this is the profile-less form of the three-argument overload.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().findOrCreate(identity, null, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable e) {
            log.e(e);
        }
    }

    /**
     * Finds a member by identity, or creates one with the given profile.
     *
     * @param identity the identity
     * @param profile  profile of the member
     * @param cargo    cargo passed along with the request
     * @see Identity
     * @see Profile
     */

    public static void findOrCreate(Identity identity, Profile profile, JSONObject cargo) {
        // Throwables are logged and not rethrown; the request result presumably arrives through a
        // callback, as these methods return nothing.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().findOrCreate(identity, profile, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable e) {
            log.e(e);
        }
    }



    /**
     * Creates a new member without a profile.
     *
     * @param cargo    cargo passed along with the request
     */
    public static void create(JSONObject cargo) {
        // A null profile tells the module to create the member without one, matching the
        // one-argument findOrCreate.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().create(null, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable e) {
            log.e(e);
        }
    }

    /**
     * Creates a new member with the given profile.
     *
     * @param profile  profile of the member
     * @param cargo    cargo passed along with the request
     * @see Profile
     */
    public static void create(Profile profile, JSONObject cargo) {
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().create(profile, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable e) {
            log.e(e);
        }
    }
    
 

    /**
     * Gets the current member.
     *
     * @return the current member, or null on error
     * @see Member
     */
    public static Member getCurrentMember() {
        // Stays null when the guard fails or the module throws, so null covers both "no member"
        // and "not ready".
        Member result = null;
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                result = MembershipModule.getModule().getCurrentMember();
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable t) {
            log.e(t);
        }
        return result;
    }

    /**
     * Sets the current member.
     *
     * @param member a new memmber
     * @return whether the member was set; false on error
     * @see Member
     */
    public static boolean setCurrentMember(Member member) {
        // false covers both a refused set and an error; callers cannot tell them apart.
        boolean result = false;
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                result = MembershipModule.getModule().setCurrentMember(member);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable t) {
            log.e(t);
        }
        return result;
    }

    /**
     * Unsets the current member.
     *
     * @see Member
     */
    public static void unsetCurrentMember() {
        // Does nothing except log when Galnofen is not ready.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().unsetCurrentMember();
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable t) {
            log.e(t);
        }
    }

    /**
     * Links an identity to a member.
     *
     * @param player   member to link to
     * @param identity identity to link
     * @param cargo    cargo passed along with the request
     * @see Identity
     */
    public static void link(Member player, Identity identity, JSONObject cargo) {
        // The member and identity are forwarded unchecked; null handling is left to the module.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().link(player, identity, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable t) {
            log.e(t);
        }
    }

    /**
     * Unlinks an identity from a member.
     *
     * @param player   member to unlink from
     * @param identity identity to unlink
     * @param cargo    cargo passed along with the request
     * @see Identity
     */
    public static void unlink(Member player, Identity identity, JSONObject cargo) {
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().unlink(player, identity, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable t) {
            log.e(t);
        }
    }

    /**
     * Finds the profile of a member.
     *
     * @param memberId Member ID
     * @param cargo    cargo passed along with the request
     */
    public static void findProfile(String memberId, JSONObject cargo) {
        // Like find, this only starts the request and returns nothing.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().findProfile(memberId, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable t) {
            log.e(t);
        }
    }

    /**
     * Updates the profile of a member.
     *
     * @param memberId MemberId ID
     * @param profile  Profile to update
     * @param cargo    cargo passed along with the request
     * @see Profile
     */
    public static void updateProfile(String memberId, Profile profile, JSONObject cargo) {
        // memberId and profile are forwarded as given, without validation.
        try {
            if (Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                MembershipModule.getModule().updateProfile(memberId, profile, cargo);
            } else {
                throw new ApplicationNotAuthorizedException(
                        "Application is not Authorized or Galnofen is not ready");
            }
        } catch (Throwable t) {
            log.e(t);
        }
    }
}
