/*
 * Requests one runtime permission at a time from an activity or a fragment. When the platform says
 * a rationale should be shown, an explanation dialog is shown first and is given the request to
 * run. Both paths use request code 100. The caller later passes the returned arrays to
 * checkPermissionsResult to learn whether the permission was granted, and hasPermission checks the
 * current grant state for a given context.
 */
package com.galdato.serenity4.app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionManager
{
  public static final int DEFAULT_PERMISSION_REQUEST = 100;
  Context context;

  public void requestPermission(Activity activity, String permission, String explanation)
  {
    // Wrapped in a Runnable so the same request can either run at once or be handed to the
    // explanation dialog to run later.
    Runnable permissionRequest = () -> ActivityCompat.requestPermissions(activity, new String[] { permission }, DEFAULT_PERMISSION_REQUEST);

    if( ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) )
    {
      PermissionExplanationDialog dialog = PermissionExplanationDialog.create(explanation, permissionRequest);
      dialog.show(activity);
    }
    else
    {
      permissionRequest.run();
    }
  }


  public void requestPermission(Fragment fragment, String permission, String explanation)
  {
    Runnable permissionRequest = () -> fragment.requestPermissions(new String[] { permission }, DEFAULT_PERMISSION_REQUEST);

    if( fragment.shouldShowRequestPermissionRationale(permission) )
    {
      PermissionExplanationDialog dialog = PermissionExplanationDialog.create(explanation, permissionRequest);
      dialog.show(fragment.getActivity());
    }
    else
    {
      permissionRequest.run();
    }
  }


  public PermissionManager(Context context)
  {
    // Keeps the application context rather than the passed one, so no activity is held by this
    // object.
    this.context = context.getApplicationContext();
  }


  public boolean checkPermissionsResult(String permission, String[] permissions, int[] grantResults)
  {
    for( int i = 0; i < permissions.length; i++ )
    {
      // Matches by name rather than position and guards against a shorter results array; for
      // example, permissions {CAMERA, LOCATION} with results {DENIED, GRANTED} returns true only
      // when asked about LOCATION.
      if( permission.equals(permissions[i]) && grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED )
      {
        return true;
      }
    }

    return false;
  }


  public boolean hasPermission(Context context, String permission)
  {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }
}
