// Stands in for com.google.android.gms.fitness.request.SessionInsertRequest (Google Play services
// Fitness).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;

public final class SessionInsertRequest {
    public final Session session;
    public final List<DataSet> dataSets;

    private SessionInsertRequest(Session session, List<DataSet> dataSets) {
        this.session = session;
        this.dataSets = dataSets;
    }

    public static final class Builder {
        private Session session;
        private final List<DataSet> dataSets = new ArrayList<>();

        public Builder setSession(Session session) {
            this.session = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            dataSets.add(dataSet);
            return this;
        }

        /**
         * A missing session is let through here; the library's build refuses a request without a
         * valid session.
         */
        public SessionInsertRequest build() {
            return new SessionInsertRequest(session, dataSets);
        }
    }
}
