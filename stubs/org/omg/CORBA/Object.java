/*
 * Stand-in for org.omg.CORBA.Object (removed from the JDK), written for this project from its
 * callers. Plain: the type of a remote object reference.
 */
package org.omg.CORBA;

public interface Object
{
}
