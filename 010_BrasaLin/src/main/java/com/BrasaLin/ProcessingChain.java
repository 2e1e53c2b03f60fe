package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Encapsulates a processing chain: a transform whose stage list holds a
 * candidate pointing at the input buffer and a final candidate pointing
 * at the cell model.
 */
public class ProcessingChain {
    // --- Optional label ---
    public String label;

    // --- Buffered values fed into transform stages ---
    public Buffer input;

    // --- First stage, bound to the buffer ---
    public Candidate filter;

    // --- Owning broker reference ---
    final ChainOwner owner;

    // --- Aggregation target model and transform ---
    public CellModel limiter;
    public Transform transform;

    public ProcessingChain(ChainOwner owner, ChartModel transferSpec, Bounds bounds) {
        int init = DebugConfig.enabled;

        // --- Persist owner reference ---
        this.owner = owner;

        // --- Start with an empty label ---
        this.label = "";

        // --- Create the buffer ---
        this.input = new Buffer();

        // --- Create the first stage and the cell model ---
        this.filter = new Candidate();
        this.limiter = new CellModel();

        // --- Build transform object for active chain ---
        this.transform = new Transform(bounds, transferSpec);

        // --- Seed buffer candidate stage ---
        this.filter.target = this.input;
        this.filter.index = 0;
        this.transform.getStages().add(this.filter);

        // --- Seed final candidate selection stage ---
        this.limiter.active = true;
        this.limiter.ready = true;

        Candidate intermediate = new Candidate();
        intermediate.target = this.limiter;
        intermediate.index = 9999;

        this.transform.getStages().add(intermediate);

        if (init != 0) {
            ExceptionMonitor.a = ExceptionMonitor.a + 1;
        }
    }
}
