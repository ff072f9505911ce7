/*
 * Stand-in for the bank-gateway platform's OverseaDetailRepository (the platform is not available
 * here): an in-memory store of the details that the host saves from the statement-file handlers.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.utils.string.StringUtils;

public class OverseaDetailRepository {

    private final List<OverseaDetail> details = new CopyOnWriteArrayList<>();

    public void saveAll(List<OverseaDetail> newDetails) {
        details.addAll(newDetails);
    }

    /**
     * The details of that customer and account dated within [startDate, endDate], and of that
     * currency when one is given.
     */
    public List<OverseaDetail> queryDetail(String customId, LocalDate startDate, LocalDate endDate, String accNo,
                                           String currency) {
        return details.stream()
                .filter(d -> customId.equals(d.getCustomId()) && accNo.equals(d.getNumber()))
                .filter(d -> !d.getTxDate().isBefore(startDate) && !d.getTxDate().isAfter(endDate))
                .filter(d -> StringUtils.isEmpty(currency) || currency.equals(d.getCurrency()))
                .collect(Collectors.toList());
    }
}
