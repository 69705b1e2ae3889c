// Stand-in for the Ignite client SDK's AppDetailsResponse model; named in IIgniteService's signatures only.
package com.welsavel.ignite.cl.aidl.client.models;

public class AppDetailsResponse {}
