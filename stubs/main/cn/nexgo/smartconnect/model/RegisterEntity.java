/*
 * Stand-in for the GP tom app's AIDL API (cn.nexgo.smartconnect, not served): a model entity with
 * only the members that this app uses.
 */
package cn.nexgo.smartconnect.model;

/** The register request, sent as JSON; this app sends it empty. */
public class RegisterEntity {
}
