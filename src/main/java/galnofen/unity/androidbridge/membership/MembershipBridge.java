/*
 * Static entry points that take JSON strings from Unity, parse them into Identity, Profile and
 * cargo JSONObject values, and pass them to Membership. Each method of the outer class catches any
 * Throwable and only prints its stack trace, so bad JSON or a failure inside Membership never
 * reaches the caller. Members cross the bridge as object ids. getCurrentMember retains the member
 * in ObjectManager and returns its id. setCurrentMember, link, unlink and the nested MemberBridge
 * look members up by that id.
 */
package galnofen.unity.androidbridge.membership;

import galnofen.android.membership.Identity;
import galnofen.android.membership.Member;
import galnofen.android.membership.Membership;
import galnofen.android.membership.Profile;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.membership.util.MembershipHelper;

import org.json.JSONObject;

public class MembershipBridge {

	/**
	 * Returns nothing; the parsed cargo travels with the request into Membership.findOrCreate.
	 */
	public static void findOrCreate(String identity, String cargo) {
		try {
			// Parsing happens before the Membership call, so malformed identity or cargo JSON
			// throws, gets printed, and no request is made.
			Identity iden = new Identity(new JSONObject(identity));
			JSONObject c = new JSONObject(cargo);
			Membership.findOrCreate(iden, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }

	}

	public static void findOrCreateWithProfile(String identity, String profile, String cargo) {
		try {
			Identity iden = new Identity(new JSONObject(identity));
			// MembershipHelper.toProfile builds the Profile from its string; identity is parsed
			// first, so an invalid identity stops the call before the profile is read.
			Profile p = MembershipHelper.toProfile(profile);
			JSONObject c = new JSONObject(cargo);
			
			Membership.findOrCreate(iden, p, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	public static void findWithId(String id, String cargo) {
		try {
			JSONObject c = new JSONObject(cargo);
			Membership.find(id, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	public static void findWithIdentity(String identity, String cargo) {
		try {
			Identity iden = new Identity(new JSONObject(identity));
			JSONObject c = new JSONObject(cargo);
			Membership.find(iden, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	public static void findProfile(String id, String cargo) {
		try {
			JSONObject c = new JSONObject(cargo);
			Membership.findProfile(id, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	public static void updateProfile(String id, String profile, String cargo) {
		try {
			Profile p = MembershipHelper.toProfile(profile);
			JSONObject c = new JSONObject(cargo);
			
			Membership.updateProfile(id, p, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	public static void createWithProfile(String profile, String cargo) {
		try {
			JSONObject c = new JSONObject(cargo);
			Profile p = MembershipHelper.toProfile(profile);
			
			Membership.create(p, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	public static void create(String cargo) {
		try {
			JSONObject c = new JSONObject(cargo);
			Membership.create(c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}
	
	public static String getCurrentMember() {
		// Stays null when there is no current member or when anything below throws.
		String s = null;
        try {
            Member member = Membership.getCurrentMember();

            if (member != null) {
            	// The member is retained before its id is sent, so setCurrentMember, link, unlink
            	// and MemberBridge can later resolve that id; the returned text has the form
            	// {"member":{"objectId":id}}.
            	final String objectId = ObjectManager.getInstance().retainObject(member);
            	// put throws the checked JSONException inside this anonymous initializer, which
            	// compiles because the surrounding try catches Throwable.
            	JSONObject memberIdJson = new JSONObject(){{
                    put("objectId", objectId);
                }};

                JSONObject memberJson = new JSONObject();
                memberJson.put("member", memberIdJson);

                s = memberJson.toString();
            }
		} catch (Throwable t) {
            t.printStackTrace();
        }
        
		return s;
	}

	public static boolean setCurrentMember(String objId) {
		// Stays false if the lookup, the cast or Membership.setCurrentMember throws.
		boolean b = false;
		try {
			// If the id maps to an object that is not a Member, the cast throws
			// ClassCastException, which is caught and leaves the result false.
			Member member = (Member) ObjectManager.getInstance().getObject(objId);
			b = Membership.setCurrentMember(member);
		} catch (Throwable t) {
            t.printStackTrace();
        }
		return b;
	}

	public static void unsetCurrentMember() {
		try {
			Membership.unsetCurrentMember();
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	/**
	 * Cargo and identity are parsed before the member lookup, so bad JSON stops the call before
	 * ObjectManager is consulted.
	 */
	public static void link(String objId, String identity, String cargo) {
		try {
            JSONObject c = new JSONObject(cargo);
            Identity iden = new Identity(new JSONObject(identity));
			Member member = (Member) ObjectManager.getInstance().getObject(objId);
			
			Membership.link(member, iden, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	public static void unlink(String objId, String identity, String cargo) {
		try {
            JSONObject c = new JSONObject(cargo);
            Identity iden = new Identity(new JSONObject(identity));
			Member member = (Member) ObjectManager.getInstance().getObject(objId);
			
			Membership.unlink(member, iden, c);
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	/**
	 * Static accessors for a retained member object, looked up by its object id.
	 */
	public static class MemberBridge {

		/**
		 * Returns null when the id does not resolve to a Member.
		 */
		public static String memberId(String objId) {
			Object obj = ObjectManager.getInstance().getObject(objId);
			if (obj != null && obj instanceof Member) {
				return ((Member)obj).getId();
			} else {
				return null;
			}
		}

		/**
		 * Returns -1 for an id that does not resolve to a Member.
		 */
		public static long expiry(String objId) {
			Object obj = ObjectManager.getInstance().getObject(objId);
			if (obj != null && obj instanceof Member) {
				return ((Member)obj).getExpiry();
			} else {
				return -1;
			}
		}

		/**
		 * Does nothing at all for an id that does not resolve to a Member.
		 */
		public static void resetExpiry(String objId, long expiry) {
			Object obj = ObjectManager.getInstance().getObject(objId);
			if (obj != null && obj instanceof Member) {
				((Member)obj).resetExpiry(expiry);
			}
		}

		/**
		 * An id that does not resolve to a Member counts as expired.
		 */
		public static boolean isExpired(String objId) {
			Object obj = ObjectManager.getInstance().getObject(objId);
			if (obj != null && obj instanceof Member) {
				return ((Member)obj).isExpired();
			} else {
				return true;
			}
		}
	}
}
