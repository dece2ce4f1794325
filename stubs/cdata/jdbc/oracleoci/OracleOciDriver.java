// The Oracle server's stand-in (IxnoRa.OracleStandInDriver, not Oracle) under the driver class
// name that OracleDialect.loadDriver names, so that loading this name gives the same stand-in.
package cdata.jdbc.oracleoci;

import IxnoRa.OracleStandInDriver;

public class OracleOciDriver extends OracleStandInDriver {
}
