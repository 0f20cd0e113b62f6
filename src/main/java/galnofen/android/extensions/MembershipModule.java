package galnofen.android.extensions;

import galnofen.android.Galnofen;
import galnofen.android.core.exception.ModuleNotFoundException;
import galnofen.android.core.module.Module;
import galnofen.android.membership.Identity;
import galnofen.android.membership.Member;
import galnofen.android.membership.Profile;

import org.json.JSONObject;

/**
 * Module behind Membership: calls the backend's member and profile methods and answers through
 * MembershipCallback; keeps the current member on the device.
 */
public class MembershipModule implements Module {
    private Galnofen galnofen = null;

    public void boot(Galnofen galnofen) {
        this.galnofen = galnofen;
    }

    /**
     * A registered module of another type surfaces as ModuleNotFoundException rather than a
     * ClassCastException.
     */
    public static MembershipModule getModule() throws ModuleNotFoundException {
        try {
            return (MembershipModule) Galnofen.getInstance().getModule(MembershipModule.class);
        } catch (ClassCastException e) {
            throw new ModuleNotFoundException(e);
        }
    }

    public void find(Identity identity, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public void find(String memberId, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public void findOrCreate(Identity identity, Profile profile, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public void create(Profile profile, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public Member getCurrentMember() {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public boolean setCurrentMember(Member member) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public void unsetCurrentMember() {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public void link(Member member, Identity identity, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public void unlink(Member member, Identity identity, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public void findProfile(String memberId, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public void updateProfile(String memberId, Profile profile, JSONObject cargo) {
        throw new UnsupportedOperationException("TODO issue 4");
    }
}
