/*
 * Part of the stand-in for Microsoft SQL Server 7 (see SqlServerStandIn): a stored procedure,
 * kept in memory as its parameters and the statements of its body.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

class Procedure {
    static class Parameter {
        final String name, type;
        final boolean output;

        Parameter(String name, String type, boolean output) {
            this.name = name;
            this.type = type;
            this.output = output;
        }
    }

    final List<Parameter> parameters = new ArrayList<>();
    final List<String> body;

    Procedure(List<String> body) {
        this.body = body;
    }
}
