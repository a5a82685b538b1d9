/*
 * Empty subclass of Firebase's instance ID service that adds no behaviour of its own.
 */
package utility;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
