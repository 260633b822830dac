package com.brimebex.connectedcar.service.body;

/**
 * Body of the logout call to the identity server's revocation URL; it is sent empty.
 */
public class LogoutBody {
}
