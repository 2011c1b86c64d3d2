// Stand-in for the ACL B4A library: the app only constructs it.
package xvs.ACL;

public class ACL {
}
