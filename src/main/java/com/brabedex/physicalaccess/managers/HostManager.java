/*
 * Keeps a host history: read the Host entries, add an address string, or update one Host. Every
 * method throws PersistenceException and none throws ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Host;

import java.util.List;

public interface HostManager {
  List<Host> getHostHistory()
      throws PersistenceException;

  void addToHostHistory(String address)
      throws PersistenceException;

  void updateHost(Host host)
      throws PersistenceException;
}
