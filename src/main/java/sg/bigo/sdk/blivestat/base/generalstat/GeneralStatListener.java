package sg.bigo.sdk.blivestat.base.generalstat;

/**
 * Told after every install or update report, with the install type (1 install, 0 update).
 */
public interface GeneralStatListener {
    void onInstallReported(int installType);
}
