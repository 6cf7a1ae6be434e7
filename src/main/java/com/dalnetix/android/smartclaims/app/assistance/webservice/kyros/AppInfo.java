/*
 * Holds six identifying strings for the application and device, each checked once in the
 * constructor and never changed afterwards, since there are no setters. The arguments are checked
 * in parameter order, null first and then empty, and the first one that fails throws
 * AppInfoException naming that field, so no instance is created with a missing value.
 * InfoHelper.createAppInfo is the factory shown for it: it fills the values from properties and
 * device utilities and turns the exception into a null result.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros;

//Clase con los datos de la Aplicacion
public class AppInfo {

	  @SuppressWarnings("serial")
      public class AppInfoException extends Exception{
       public AppInfoException(String detailMessage) {
        super(detailMessage);
       }
      }
		
		private String _kyrosId;
		private String _applicationName;
		private String _versionName;
		private String _versionId;
		private String _countryName;
		private String _deviceUniqueIdentifier;
		public AppInfo(
				String _kyrosId,
				String _applicationName,
				String _versionName,
				String _versionId,
				String _countryName,
				String _deviceUniqueIdentifier
			) throws AppInfoException {
	        super();
	        // Only the first failing check is reported: for example, a null kyrosId together with
	        // an empty application name throws "KyrosID is null" and nothing else.
	        if(_kyrosId==null){
	         throw new AppInfoException("KyrosID is null");
	        }
	        // equals("") rejects only the zero-length string, so a value such as " " passes and is
	        // stored.
	        if(_kyrosId.equals("")){
	         throw new AppInfoException("KyrosID is empty");
	        }
	        this._kyrosId = _kyrosId;
	       
	        if(_applicationName==null){
	         throw new AppInfoException("ApplicationName is null");
	        }
	        if(_applicationName.equals("")){
	         throw new AppInfoException("ApplicationName is empty");
	        }
	        this._applicationName = _applicationName;
	       
	        if(_versionName==null){
	         throw new AppInfoException("VersionName is null");
	        }
	        if(_versionName.equals("")){
	         throw new AppInfoException("VersionName is empty");
	        }
	        this._versionName = _versionName;
	       
	        if(_versionId==null){
	         throw new AppInfoException("VersionId is null");
	        }
	        if(_versionId.equals("")){
	         throw new AppInfoException("VersionId is empty");
	        }
	        this._versionId = _versionId;
	       
	        if(_countryName==null){
	         throw new AppInfoException("CountryName is null");
	        }
	        if(_countryName.equals("")){
	         throw new AppInfoException("CountryName is empty");
	        }
	        this._countryName = _countryName;
	       
	        // The device identifier is held to the same rule; InfoHelper fills it from
	        // Utils.getIMEINumber, so a null or empty result there fails construction.
	        if(_deviceUniqueIdentifier==null){
	         throw new AppInfoException("DeviceUniqueIdentifier is null");
	        }
	        if(_deviceUniqueIdentifier.equals("")){
	         throw new AppInfoException("DeviceUniqueIdentifier is empty");
	        }
	        this._deviceUniqueIdentifier = _deviceUniqueIdentifier;
	       }
	       
	       public String get_kyrosId() {
	        return _kyrosId;
	       }

	       public String get_applicationName() {
	        return _applicationName;
	       }

	       public String get_versionName() {
	        return _versionName;
	       }

	       public String get_versionId() {
	        return _versionId;
	       }

	       public String get_countryName() {
	        return _countryName;
	       }

	       public String get_deviceUniqueIdentifier() {
	        return _deviceUniqueIdentifier;
	       }

		
		
	}
